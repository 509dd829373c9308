// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, 1.3-style API): a ListView whose
// rows have a menu built by the SwipeMenuCreator for the row's view type. A horizontal swipe to the left
// on a row reveals its menu (a tap elsewhere closes it); a tap on a menu button calls the
// OnMenuItemClickListener with the row's adapter position, and the menu closes unless it returns true.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private static final int TOUCH_STATE_NONE = 0;
	private static final int TOUCH_STATE_X = 1;
	private static final int TOUCH_STATE_Y = 2;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private int mTouchState = TOUCH_STATE_NONE;
	private int mTouchPosition = INVALID_POSITION;
	private SwipeMenuLayout mTouchView;
	private boolean mSwallowGesture;

	public SwipeMenuListView(Context context) {
		super(context);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(getContext(), adapter) {
			@Override
			public void createMenu(SwipeMenu menu) {
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
			}

			@Override
			public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
				boolean keepOpen = false;
				if (mOnMenuItemClickListener != null) {
					keepOpen = mOnMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
				}
				SwipeMenuLayout row = (SwipeMenuLayout) view.getParent();
				if (row != null && !keepOpen) {
					row.smoothCloseMenu();
				}
			}
		});
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		mOnSwipeListener = listener;
	}

	/** Opens the menu of the row at this list position, if the row is on screen. */
	public void smoothOpenMenu(int position) {
		if (position >= getFirstVisiblePosition() && position <= getLastVisiblePosition()) {
			View view = getChildAt(position - getFirstVisiblePosition());
			if (view instanceof SwipeMenuLayout) {
				if (mTouchView != null && mTouchView.isOpen() && mTouchView != view) {
					mTouchView.smoothCloseMenu();
				}
				mTouchPosition = position;
				mTouchView = (SwipeMenuLayout) view;
				mTouchView.smoothOpenMenu();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchState = TOUCH_STATE_NONE;
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			View view = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (mTouchView != null && mTouchView.isOpen() && view != mTouchView) {
				// a touch outside the open row only closes it
				mTouchView.smoothCloseMenu();
				mTouchView = null;
				mSwallowGesture = true;
				return true;
			}
			mSwallowGesture = false;
			mTouchPosition = position;
			mTouchView = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (mSwallowGesture) {
				return true;
			}
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (mTouchState == TOUCH_STATE_NONE) {
				if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && mTouchView != null
						&& mTouchView.hasMenu()) {
					mTouchState = TOUCH_STATE_X;
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
					// the row and the list stop treating the gesture as a tap or a scroll
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					mTouchView.startSwipe();
					if (mOnSwipeListener != null) {
						mOnSwipeListener.onSwipeStart(mTouchPosition);
					}
				} else if (Math.abs(dy) > mTouchSlop) {
					mTouchState = TOUCH_STATE_Y;
				}
			}
			if (mTouchState == TOUCH_STATE_X) {
				mTouchView.swipe(dx);
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mSwallowGesture) {
				mSwallowGesture = false;
				return true;
			}
			if (mTouchState == TOUCH_STATE_X) {
				mTouchState = TOUCH_STATE_NONE;
				mTouchView.endSwipe();
				if (mOnSwipeListener != null) {
					mOnSwipeListener.onSwipeEnd(mTouchPosition);
				}
				return true;
			}
			mTouchState = TOUCH_STATE_NONE;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
