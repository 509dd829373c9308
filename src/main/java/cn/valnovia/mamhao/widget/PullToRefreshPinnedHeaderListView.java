/*
 * Puts a PinnedHeaderListView inside the pull-to-refresh library's adapter-view base so the list
 * can be pulled down to refresh. The base class calls createRefreshableView to build the inner
 * list, and the three constructors pass their arguments straight to the base.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * 下拉刷新的 PinnedHeaderListView：the refreshable view is a PinnedHeaderListView made from this view's
 * layout attributes; item positions are the adapter's own (no header frame is added).
 */
public class PullToRefreshPinnedHeaderListView extends PullToRefreshAdapterViewBase<PinnedHeaderListView> {

	public PullToRefreshPinnedHeaderListView(Context context) {
		super(context);
	}

	public PullToRefreshPinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshPinnedHeaderListView(Context context, Mode mode) {
		super(context, mode);
	}

	/**
	 * The base class calls this to build the list it wraps and scrolls.
	 */
	@Override
	protected PinnedHeaderListView createRefreshableView(Context context, AttributeSet attrs) {
		// The same attrs go to the inner list, so list attributes written on this view in the
		// layout take effect there.
		PinnedHeaderListView listView = new PinnedHeaderListView(context, attrs);
		// The inner list gets the platform's standard list id, so lookups by android.R.id.list
		// find it.
		listView.setId(android.R.id.list);
		return listView;
	}
}
