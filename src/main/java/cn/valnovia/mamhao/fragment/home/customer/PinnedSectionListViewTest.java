/*
 * Draws a copy of the current section row over the top of the list. The list installs its own
 * scroll listener, which on every scroll finds the nearest section row at or above the first
 * visible row, builds and measures its view from the adapter, and computes how far the next
 * visible section row pushes it up. dispatchDraw paints that copy after the rows, and
 * dispatchTouchEvent claims gestures that start on it. Adapter positions exclude header views;
 * positions passed to item clicks include them.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section rows (item view types the adapter marks as pinned) stick to the top while
 * their section scrolls under them; the next section's row pushes the stuck one up. The
 * HeaderShowCallback hears when a stuck row appears (true) or goes (false), with its height.
 * A tap on the stuck row is an item click on its position.
 */
public class PinnedSectionListViewTest extends ListView {

	/** Adapter telling which view types are section rows. */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private OnScrollListener delegateOnScrollListener;
	private HeaderShowCallback headerShowCallback;

	private View pinnedView;
	private int pinnedPosition = -1;
	private int pinnedOffset;
	private boolean pinnedShown;
	private boolean touchOnPinned;

	private final OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (delegateOnScrollListener != null) {
				delegateOnScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (delegateOnScrollListener != null) {
				delegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			updatePinned(firstVisibleItem, visibleItemCount);
		}
	};

	public PinnedSectionListViewTest(Context context) {
		super(context);
		// Set through super so the override below does not store the list's own listener as the
		// delegate.
		super.setOnScrollListener(scrollListener);
	}

	public PinnedSectionListViewTest(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(scrollListener);
	}

	public PinnedSectionListViewTest(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(scrollListener);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// the list keeps its own listener to move the stuck row; l hears every scroll too
		this.delegateOnScrollListener = l;
	}

	public void setHeaderShowCallback(HeaderShowCallback callback) {
		this.headerShowCallback = callback;
	}

	private PinnedSectionListAdapter pinnedAdapter() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof android.widget.HeaderViewListAdapter) {
			// Header and footer views wrap the adapter, so the section test has to reach the
			// caller's adapter underneath.
			adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
	}

	private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
		return position >= 0 && position < adapter.getCount()
				&& adapter.isItemViewTypePinned(adapter.getItemViewType(position));
	}

	/** Works out which section row sticks, and how far the next one pushes it up. */
	private void updatePinned(int firstVisibleItem, int visibleItemCount) {
		PinnedSectionListAdapter adapter = pinnedAdapter();
		int first = firstVisibleItem - getHeaderViewsCount();
		// With no section adapter, a header view still at the top, or an empty list, nothing
		// sticks.
		if (adapter == null || first < 0 || visibleItemCount == 0) {
			setPinned(-1);
			return;
		}
		int section = -1;
		// Walks back from the first visible row: with row 0 a section, rows 1-4 content and row 3
		// first, row 0 sticks.
		for (int p = first; p >= 0; p--) {
			if (isPinned(adapter, p)) {
				section = p;
				break;
			}
		}
		// a section row fully in view needs no copy
		View firstChild = getChildAt(0);
		// When the first visible row is itself a section row and its top has not yet passed the
		// top padding, the real row shows and no copy is drawn.
		if (section == first && firstChild != null && firstChild.getTop() >= getPaddingTop()) {
			section = -1;
		}
		setPinned(section);
		if (pinnedView == null) {
			return;
		}
		pinnedOffset = 0;
		int pinnedHeight = pinnedView.getMeasuredHeight();
		// Only the first section row below the top is checked, and it pushes the copy up by the
		// amount they overlap: with a 40 px copy, no padding and the next section at top 25, the
		// offset is 25 - 40 = -15.
		for (int i = 1; i < visibleItemCount; i++) {
			int p = first + i;
			if (isPinned(adapter, p)) {
				View next = getChildAt(i);
				if (next != null && next.getTop() < pinnedHeight + getPaddingTop()) {
					pinnedOffset = next.getTop() - pinnedHeight - getPaddingTop();
				}
				break;
			}
		}
		invalidate();
	}

	private void setPinned(int position) {
		if (position < 0) {
			pinnedView = null;
			pinnedPosition = -1;
			notifyShown(false, 0);
			return;
		}
		PinnedSectionListAdapter adapter = pinnedAdapter();
		// A new view is built only when the section changes; the same section keeps its measured
		// view between scrolls.
		if (position != pinnedPosition || pinnedView == null) {
			View view = adapter.getView(position, null, this);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			int heightSpec = lp != null && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			// Laid out at the origin because dispatchDraw moves the canvas to the list's top
			// padding before drawing it.
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			pinnedView = view;
			pinnedPosition = position;
		}
		notifyShown(true, pinnedView.getMeasuredHeight());
	}

	private void notifyShown(boolean shown, int height) {
		// Reports only a change between shown and hidden, so a swap from one section to another is
		// not reported, and the height passed is the one at the moment the copy appears.
		if (shown != pinnedShown) {
			pinnedShown = shown;
			if (headerShowCallback != null) {
				headerShowCallback.callback(shown, height);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedView != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
			canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
			pinnedView.draw(canvas);
			canvas.restore();
		}
	}

	private boolean onPinned(MotionEvent ev) {
		if (pinnedView == null) {
			return false;
		}
		float top = getPaddingTop() + pinnedOffset;
		return ev.getY() >= top && ev.getY() < top + pinnedView.getHeight();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchOnPinned = onPinned(ev);
			if (touchOnPinned) {
				// Returning true without calling super keeps the list from scrolling or pressing
				// the rows under the copy for the whole gesture.
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchOnPinned) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchOnPinned) {
				touchOnPinned = false;
				// A click fires only if the finger lifts still inside the copy; the header count
				// is added back so the list's item click gets its own position.
				if (onPinned(ev) && pinnedView != null) {
					int position = pinnedPosition + getHeaderViewsCount();
					performItemClick(pinnedView, position, getAdapter().getItemId(position));
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			touchOnPinned = false;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
