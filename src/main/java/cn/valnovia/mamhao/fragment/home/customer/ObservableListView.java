/*
 * Tracks an absolute vertical offset for a ListView, which by itself only knows its visible rows.
 * On each scroll it records the height of every visible row by adapter position, and the offset is
 * the sum of the recorded heights above the first visible row minus that row's top. A touch down
 * starts a gesture and remembers the offset. Each changed offset is reported with whether it is
 * the first of the gesture and whether a finger is down. Up or cancel compares the offset with the
 * remembered one to report the direction.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView that reports its vertical scroll offset (worked out from the heights of the rows seen so
 * far) to ObservableScrollViewCallbacks: touch down, every change of offset, and on release the
 * direction of the gesture (UP: the content moved up).
 */
public class ObservableListView extends ListView implements Scrollable {

	private ObservableScrollViewCallbacks callbacks;
	private ViewGroup touchInterceptionViewGroup;
	/**
	 * Row height by adapter position, filled in as rows scroll into view and kept after they leave
	 * it.
	 */
	private final SparseIntArray childHeights = new SparseIntArray();
	private int scrollY;
	private int prevScrollY;
	private int downScrollY;
	private boolean firstScroll;
	private boolean dragging;

	public ObservableListView(Context context) {
		super(context);
	}

	public ObservableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
		this.callbacks = listener;
	}

	@Override
	public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
		this.touchInterceptionViewGroup = viewGroup;
	}

	@Override
	public void scrollVerticallyTo(int y) {
		View first = getChildAt(0);
		if (first != null && first.getHeight() > 0) {
			// Assumes every row is as tall as the first child: with 100 px rows, y = 250 selects
			// row 2 with its top 50 px above the top of the list.
			int position = y / first.getHeight();
			setSelectionFromTop(position, -(y % first.getHeight()));
		}
	}

	@Override
	public int getCurrentScrollY() {
		return scrollY;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (callbacks == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			childHeights.put(first + i, getChildAt(i).getHeight());
		}
		int y = 0;
		for (int p = 0; p < first; p++) {
			// Rows never seen yet are counted as tall as the current first child.
			y += childHeights.get(p, getChildAt(0).getHeight());
		}
		y -= getChildAt(0).getTop();
		if (y != scrollY) {
			prevScrollY = scrollY;
			scrollY = y;
			callbacks.onScrollChanged(scrollY, firstScroll, dragging);
			firstScroll = false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (callbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			firstScroll = dragging = true;
			downScrollY = scrollY;
			callbacks.onDownMotionEvent();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (callbacks != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				ScrollState state = ScrollState.STOP;
				if (scrollY > downScrollY) {
					state = ScrollState.UP;
				} else if (scrollY < downScrollY) {
					state = ScrollState.DOWN;
				}
				callbacks.onUpOrCancelMotionEvent(state);
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
