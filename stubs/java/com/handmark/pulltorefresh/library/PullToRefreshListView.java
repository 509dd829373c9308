// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library, the app's customised fork):
// a pull-to-refresh ListView. As in the library, the list gets an empty header and footer frame (the
// library's indicator holders), so the list's first item is at position 1 in item-click callbacks.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		lv.setId(android.R.id.list);
		addLoadingFrames(lv);
		return lv;
	}

	/** The library's header and footer frames of a list (not selectable). */
	static void addLoadingFrames(ListView lv) {
		Context context = lv.getContext();
		// Always added and left empty; the library adds these frames only while its list extras
		// are enabled (the default) and shows its own indicators in them while refreshing.
		lv.addHeaderView(new FrameLayout(context), null, false);
		lv.addFooterView(new FrameLayout(context), null, false);
	}
}
