/*
 * Passes every horizontal scroll change of this scroll view on to one registered
 * ScrollViewListener after the platform has applied it, so the listener can mirror the position on
 * another view.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that tells a ScrollViewListener of every scroll, so another bar can be kept
 * at the same position; getLocationX is the current horizontal offset.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	private ScrollViewListener scrollViewListener;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		this.scrollViewListener = listener;
	}

	/** The horizontal scroll offset. */
	public int getLocationX() {
		return getScrollX();
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			// Runs after super, so getScrollX already holds x when the listener is called; with no
			// listener set, the scroll is only applied.
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
