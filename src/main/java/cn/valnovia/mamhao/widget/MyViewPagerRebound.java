/*
 * ViewPager that, at its first or last page, shifts the whole view with translationX instead of
 * paging, and animates it back to 0 on release. currentIndex and pagerCount hold only what
 * setCurrentIndex and setpagerCount last received, so the owner has to update them as the page
 * changes. A pagerCount of 0 turns off the pull at the last page.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that gives way a little when pulled past its first or last page and springs back on
 * release. The page owner tells it the page count and the current page.
 */
public class MyViewPagerRebound extends ViewPager {

	/** Share of the pull the content follows. */
	private static final float RESISTANCE = 0.35f;
	private static final int BACK_MS = 200;

	private int pagerCount;
	private int currentIndex;
	/**
	 * x of the previous event, so each move adds only its own step.
	 */
	private float lastX;
	/**
	 * Set while the view is displaced, so the release animates it back instead of passing the
	 * event on.
	 */
	private boolean rebounding;

	public MyViewPagerRebound(Context context) {
		super(context);
	}

	public MyViewPagerRebound(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setpagerCount(int pagerCount) {
		this.pagerCount = pagerCount;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - lastX;
			// An end counts as pulled when the move points away from the pages or the view is
			// already displaced, so moving back toward rest is also handled here. Example: on page
			// 0, a 100px step to the right adds 35px of translation.
			boolean pastFirst = currentIndex <= 0 && (dx > 0 || getTranslationX() > 0);
			boolean pastLast = pagerCount > 0 && currentIndex >= pagerCount - 1 && (dx < 0 || getTranslationX() < 0);
			if (pastFirst || pastLast) {
				rebounding = true;
				float t = getTranslationX() + dx * RESISTANCE;
				// never pull across the rest position
				if (pastFirst && !pastLast) {
					// With a single page both flags can be true, and then neither clamp applies.
					t = Math.max(0, t);
				} else if (pastLast && !pastFirst) {
					t = Math.min(0, t);
				}
				setTranslationX(t);
				lastX = ev.getX();
				// Consuming the move keeps ViewPager from seeing it, so no paging happens.
				return true;
			}
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (rebounding) {
				rebounding = false;
				// The release is consumed too, so ViewPager gets no UP for this gesture.
				animate().translationX(0).setDuration(BACK_MS).start();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
