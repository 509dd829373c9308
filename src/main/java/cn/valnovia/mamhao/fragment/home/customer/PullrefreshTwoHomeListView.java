/*
 * Gives the pull-to-refresh base a PinnedSectionListViewTest as the scrolling child it wraps, so
 * the refreshable list sticks its section rows at the top.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * 首页（社区）下拉刷新列表：a pull-to-refresh wrapper around a PinnedSectionListViewTest made from this
 * view's layout attributes; the list carries the adapter, the scroll listener and the pinned header.
 */
public class PullrefreshTwoHomeListView extends PullToRefreshAdapterViewBase<PinnedSectionListViewTest> {

	public PullrefreshTwoHomeListView(Context context) {
		super(context);
	}

	public PullrefreshTwoHomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullrefreshTwoHomeListView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected PinnedSectionListViewTest createRefreshableView(Context context, AttributeSet attrs) {
		// The two-argument constructor installs the list's own scroll listener for the pinned
		// rows.
		PinnedSectionListViewTest listView = new PinnedSectionListViewTest(context, attrs);
		// Replaces any id taken from the layout attributes with the platform list id.
		listView.setId(android.R.id.list);
		return listView;
	}
}
