/*
 * Callbacks a scrolling view fires on a press, on each scroll change with offset and drag state,
 * and on release or cancel.
 */
package cn.valnovia.mamhao.fragment.home.customer;

/**
 * Interface to listen ScrollView scroll events.
 */
public interface ObservableScrollViewCallbacks {

	public void onDownMotionEvent();

	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

	public void onUpOrCancelMotionEvent(ScrollState scrollState);
}
