// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, 1.3-style API): one list row,
// the adapter's row view with its menu just beyond the right edge; a swipe to the left slides the row
// over and brings the menu in (it stays open when pulled more than half its width).
package com.baoyz.swipemenulistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeMenuLayout extends FrameLayout {

	private View mContentView;
	private final SwipeMenuView mMenuView;
	private int mPosition;
	private float mOffset;
	private float mSwipeStartOffset;
	private boolean mOpen;

	public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
		super(contentView.getContext());
		mContentView = contentView;
		mMenuView = menuView;
		mMenuView.setLayout(this);
		addView(mContentView, contentParams(mContentView));
		addView(mMenuView, new FrameLayout.LayoutParams(mMenuView.getMenuWidth(), LayoutParams.MATCH_PARENT));
	}

	private static FrameLayout.LayoutParams contentParams(View content) {
		ViewGroup.LayoutParams lp = content.getLayoutParams();
		return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				lp != null && lp.height > 0 ? lp.height : LayoutParams.WRAP_CONTENT);
	}

	public View getContentView() {
		return mContentView;
	}

	/** Puts a new row view in place of the old one (when the adapter did not reuse the old one). */
	public void setContentView(View contentView) {
		removeView(mContentView);
		mContentView = contentView;
		addView(mContentView, 0, contentParams(mContentView));
		setOffset(mOffset);
	}

	public SwipeMenuView getMenuView() {
		return mMenuView;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public boolean hasMenu() {
		return mMenuView.getMenuWidth() > 0;
	}

	public boolean isOpen() {
		return mOpen;
	}

	void startSwipe() {
		mSwipeStartOffset = mOffset;
	}

	/** Follows the finger, dx pixels (negative to the left) from where the swipe started. */
	void swipe(float dx) {
		setOffset(Math.max(-mMenuView.getMenuWidth(), Math.min(0, mSwipeStartOffset + dx)));
	}

	/**
	 * The stub decides only by distance, so a short fast fling to the left snaps back shut; the
	 * library also opens or closes on a fling whatever the distance.
	 */
	void endSwipe() {
		if (-mOffset > mMenuView.getMenuWidth() / 2f) {
			smoothOpenMenu();
		} else {
			smoothCloseMenu();
		}
	}

	/**
	 * The row jumps straight to the open position in this stub, unlike the library, which slides
	 * it there with a scroller animation.
	 */
	public void smoothOpenMenu() {
		mOpen = true;
		setOffset(-mMenuView.getMenuWidth());
	}

	/**
	 * The row snaps shut at once here, where the library animates the close with a scroller.
	 */
	public void smoothCloseMenu() {
		closeMenu();
	}

	public void closeMenu() {
		mOpen = false;
		setOffset(0);
	}

	private void setOffset(float offset) {
		mOffset = offset;
		mContentView.setTranslationX(offset);
		mMenuView.setTranslationX(offset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
		int width = resolveSize(mContentView.getMeasuredWidth(), widthMeasureSpec);
		int height = mContentView.getMeasuredHeight();
		mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuView.getMenuWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		mContentView.layout(0, 0, width, mContentView.getMeasuredHeight());
		mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), mContentView.getMeasuredHeight());
	}
}
