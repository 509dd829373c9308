/*
 * Pull-to-refresh wrapper whose inner view is a MyListView. The library base class calls
 * createRefreshableView to build that list and supplies the pull handling around it.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * 下拉刷新的 MyListView：the refreshable view is a MyListView (with its loading footer), made from this
 * view's layout attributes. Unlike PullToRefreshListView no header frame is added, so item positions are
 * the adapter's own.
 */
public class PullToRefreshMyListView extends PullToRefreshAdapterViewBase<MyListView> {

	public PullToRefreshMyListView(Context context) {
		super(context);
	}

	public PullToRefreshMyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshMyListView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected MyListView createRefreshableView(Context context, AttributeSet attrs) {
		// The wrapper's attributes are passed on, so the list takes the same XML attributes, and
		// android.R.id.list gives it the platform's standard list id.
		MyListView listView = new MyListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}
}
