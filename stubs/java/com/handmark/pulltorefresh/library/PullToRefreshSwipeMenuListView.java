// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library, the app's customised fork):
// the fork's pull-to-refresh SwipeMenuListView (com.baoyz.swipemenulistview). Like PullToRefreshListView the
// list gets the library's empty header and footer frames, so the first item is at position 1 in
// item-click callbacks (swipe menu callbacks give the adapter's own position).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class PullToRefreshSwipeMenuListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

	public PullToRefreshSwipeMenuListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshSwipeMenuListView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeMenuListView lv = new SwipeMenuListView(context, attrs);
		lv.setId(android.R.id.list);
		PullToRefreshListView.addLoadingFrames(lv);
		return lv;
	}
}
