/*
 * The pull-to-refresh base calls createRefreshableView to get the scrolling child it wraps; here
 * that child is a ListView built from the same attributes as the wrapper.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * 首页下拉刷新列表：a pull-to-refresh wrapper around a plain ListView made from this view's layout
 * attributes. The pages add their own header and footer views, so no header frame is added and item
 * positions are the list's own.
 */
public class PullrefreshHomeListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullrefreshHomeListView(Context context) {
		super(context);
	}

	public PullrefreshHomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullrefreshHomeListView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// Replaces any id taken from the layout attributes with the platform list id, so code can
		// find the list through android.R.id.list.
		listView.setId(android.R.id.list);
		return listView;
	}
}
