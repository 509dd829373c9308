/*
 * ScrollView that passes every scroll change to one listener and, after a vertical change, also
 * reports when the visible area reaches the end of its first child. Both setters write the same
 * field, so the listener set last wins.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells a ScrollViewListener of each scroll change and of reaching the bottom.
 */
public class ObservableScrollView extends ScrollView {

	/** The listener under its nested name; the same as widget.ScrollViewListener. */
	public interface ScrollViewListener extends cn.valnovia.mamhao.widget.ScrollViewListener {
	}

	/**
	 * Held as the package-level type, so either listener type fits.
	 */
	private cn.valnovia.mamhao.widget.ScrollViewListener scrollViewListener;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(cn.valnovia.mamhao.widget.ScrollViewListener listener) {
		this.scrollViewListener = listener;
	}

	public void setOnScrollViewListener(ScrollViewListener listener) {
		this.scrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener == null) {
			return;
		}
		scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		View child = getChildAt(0);
		// The scrolled bottom edge is compared with the child's height plus vertical padding.
		// Example: a view 800 tall with no padding and a 2000px child fires at y 1200, and again
		// on each later vertical change that still meets the test; a horizontal-only change never
		// fires.
		if (child != null && y != oldy && y + getHeight() >= child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom()) {
			scrollViewListener.onScrollToBottom(this);
		}
	}
}
