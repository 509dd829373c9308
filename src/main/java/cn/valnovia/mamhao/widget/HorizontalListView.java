/*
 * Lays every adapter item out as a child, side by side, and scrolls them by moving their left
 * edges by scrollOffset rather than by View scrolling. A data change or a new adapter sets
 * dataChanged, so the next measure or layout rebuilds the children through fillChildren. onMeasure
 * sums the child widths into contentWidth, and clampScroll uses that value to bound scrollOffset
 * in onLayout. A horizontal drag past the touch slop is taken over and moves scrollOffset by the
 * finger's travel, while a touch that never becomes a drag becomes an item click at its point.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right that is scrolled by dragging sideways; a tap on an item goes to
 * the OnItemClickListener, as in a ListView.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private boolean dataChanged = true;
	/**
	 * Pixels the content is shifted left. clampScroll keeps it between 0 and contentWidth minus
	 * the inner width at each layout, so a value set between layouts can be out of range until
	 * then.
	 */
	private int scrollOffset;
	/**
	 * Sum of the children's measured widths from the last onMeasure, without padding.
	 */
	private int contentWidth;

	private final int touchSlop;
	/**
	 * downX is where the gesture began and is used for the slop test; lastX is the previous
	 * event's x, so each move scrolls by its own step only.
	 */
	private float downX, lastX;
	private boolean dragging;

	/**
	 * A change or an invalidation of the adapter's data marks the children stale and asks for a
	 * new measure and layout, where they are rebuilt.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering keeps later changes in the old adapter from relayouting this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// A new adapter starts at the left edge. The old children are dropped so that fillChildren
		// never hands the old adapter's views to the new one as convertView.
		scrollOffset = 0;
		dataChanged = true;
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the item at position is the first shown. */
	@Override
	public void setSelection(int position) {
		// Only a position that already has a child is used, so before the first layout after
		// setAdapter the call does nothing. The target is the child's current left plus
		// scrollOffset, and onLayout clamps it, so an item near the end scrolls only as far as the
		// end allows.
		if (position >= 0 && position < getChildCount()) {
			scrollTo(getChildAt(position).getLeft() + scrollOffset);
		}
	}

	/** Rebuilds the children from the adapter, reusing the views already made. */
	private void fillChildren() {
		// Child i always shows item i. If getView returns the view it was given, the child stays;
		// otherwise the new view replaces the old one at i. Children past the count are removed
		// afterwards, so a null adapter or zero items removes them all. The in-layout variants
		// request no new layout, since this runs inside measure or layout.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View child = adapter.getView(i, old, this);
			if (child != old) {
				if (old != null) {
					removeViewsInLayout(i, 1);
				}
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					// Children without params get WRAP_CONTENT width and MATCH_PARENT height;
					// MATCH_PARENT is not positive, so childHeightSpec caps it like wrap.
					lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, i, lp, true);
			}
		}
		if (getChildCount() > count) {
			removeViewsInLayout(count, getChildCount() - count);
		}
		dataChanged = false;
	}

	/**
	 * A positive fixed height is used exactly. Otherwise the child may be at most the parent's
	 * height minus vertical padding, or unbounded if the parent is unbounded. Example: an AT_MOST
	 * 200 spec with 10px top and bottom padding gives the children AT_MOST 180.
	 */
	private int childHeightSpec(View child, int heightMeasureSpec) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int available = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		if (lp != null && lp.height > 0) {
			return MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		return MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.AT_MOST);
	}

	/**
	 * Width is never bounded by the parent: a positive width is exact and anything else is
	 * measured unbounded, which lets the content be wider than the view.
	 */
	private int childWidthSpec(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp != null && lp.width > 0) {
			return MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The rebuild comes first so that the widths summed below belong to the current items.
		if (dataChanged) {
			fillChildren();
		}
		int maxHeight = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec(child), childHeightSpec(child, heightMeasureSpec));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			width += child.getMeasuredWidth();
		}
		contentWidth = width;
		int wantedHeight = maxHeight + getPaddingTop() + getPaddingBottom();
		int wantedWidth = width + getPaddingLeft() + getPaddingRight();
		// resolveSize caps the wanted width under AT_MOST and takes an EXACTLY width as given, so
		// the view can be narrower than contentWidth; that difference is the scrollable range.
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// If the data changed after measuring, the children are rebuilt and measured against the
		// height just given, but contentWidth keeps its value from the last onMeasure.
		if (dataChanged) {
			fillChildren();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(childWidthSpec(child), childHeightSpec(child,
						MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY)));
			}
		}
		// Clamping here uses the width from this layout. Example: contentWidth 1000 in a 400px
		// view without padding allows offsets 0 to 600.
		clampScroll();
		// Children are placed end to end, starting scrollOffset left of the padding edge; every
		// child is laid out, including those out of sight.
		int x = getPaddingLeft() - scrollOffset;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private void clampScroll() {
		int max = Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
		scrollOffset = Math.max(0, Math.min(max, scrollOffset));
	}

	/**
	 * Scrolling works by relayout, so the children's bounds move with the offset, and clickAt's
	 * hit test moves with them.
	 */
	private void scrollTo(int offset) {
		scrollOffset = offset;
		requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Leaves taps to the children and takes the gesture only once the finger has moved farther
		// sideways than the slop; later events then go to onTouchEvent. The request to the parent
		// keeps an enclosing scroller from taking the drag back.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				// lastX is reset here so the first scroll step counts only the travel after the
				// takeover.
				lastX = ev.getX();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true for DOWN keeps the rest of the gesture coming here when no child
			// takes it.
			downX = lastX = ev.getX();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// A finger moving right gives a positive step, which lowers the offset. Example:
				// lastX 300 and x 280 add 20 to scrollOffset.
				scrollTo(scrollOffset - (int) (ev.getX() - lastX));
			}
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
			// Only a gesture that never passed the slop counts as a tap.
			if (!dragging) {
				clickAt(ev.getX(), ev.getY());
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}

	/**
	 * Hit-tests the children's laid-out bounds, which share the event's coordinates. The first
	 * child that contains the point fires performItemClick, with the position used as the id when
	 * there is no adapter; a point on padding or past the last child does nothing.
	 */
	private void clickAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				performItemClick(child, i, adapter == null ? i : adapter.getItemId(i));
				return;
			}
		}
	}
}
