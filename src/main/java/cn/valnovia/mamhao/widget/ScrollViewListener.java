package cn.valnovia.mamhao.widget;

/**
 * Hears the scrolling of an ObservableScrollView. (The horizontal MyHorizontalScrollView has its
 * own listener, fragment.home.customer.ScrollViewListener.)
 */
public interface ScrollViewListener {

	/** The scroll position changed from oldx/oldy to x/y. */
	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

	/** The view was scrolled to the end of its content. */
	void onScrollToBottom(ObservableScrollView scrollView);
}
