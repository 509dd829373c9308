/*
 * Uses a horizontal ViewPager's paging for pages stacked top to bottom. The page transformer
 * cancels the horizontal offset the pager gives each page and moves the page vertically by the
 * same fraction of its height. swapXY rescales each touch so vertical travel reaches the pager as
 * horizontal travel. Interception swaps the event, asks the base class, then swaps back, so
 * children still receive the original coordinates.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager whose pages follow one another top to bottom: a swipe up shows the next page.
 * It is a horizontal ViewPager with the pages moved into a column and the touches turned by 90°.
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context) {
		super(context);
		init();
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setPageTransformer(true, new VerticalPageTransformer());
		// Over-scroll effects are turned off, since they would appear on the pager's left and
		// right edges.
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	/** Puts each page below the previous one instead of beside it. */
	private static class VerticalPageTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View view, float position) {
			// Pages more than one page away from the current one are hidden.
			if (position < -1 || position > 1) {
				view.setAlpha(0);
			} else {
				view.setAlpha(1);
				// undo the horizontal move and slide vertically instead
				view.setTranslationX(view.getWidth() * -position);
				// Example: at position 0.5 the pager has moved the page half its width right, the
				// line above moves it back, and this line puts it half its height below.
				view.setTranslationY(position * view.getHeight());
			}
		}
	}

	/** Maps a vertical move onto the horizontal axis the ViewPager reads. */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		if (width <= 0 || height <= 0) {
			// Before layout the size is 0, so the event is passed on unchanged to avoid dividing
			// by zero.
			return ev;
		}
		// Y is scaled onto the width, so dragging the full height equals a full-width swipe: on
		// 1080x1920, y=960 becomes x=540.
		float newX = (ev.getY() / height) * width;
		float newY = (ev.getX() / width) * height;
		ev.setLocation(newX, newY);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Applying the mapping a second time gives back the original x and y, so this undoes the
		// first swap.
		swapXY(ev); // give the children the event as it was
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}
}
