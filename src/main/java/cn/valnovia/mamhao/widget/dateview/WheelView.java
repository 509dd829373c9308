/*
 * Draws a picker column from a WheelAdapter and moves its current index by touch. onTouchEvent
 * adds finger travel to dragOffset. applyDrag turns each overshoot past half an item into a
 * one-step change of currentItem and tells the changing listeners at once. On release, the
 * leftover drag plus a fling estimate goes to setCurrentItem, and finishScrolling then tells the
 * scrolling listeners and the OnWheelViewListener. onDraw paints the current item and its
 * neighbours itemHeight apart, shifted by dragOffset, so the rows follow the finger between steps.
 * setItems wraps a string list in an anonymous adapter.
 */
package cn.valnovia.mamhao.widget.dateview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: shows the items of a WheelAdapter in a column, the current one in the middle band,
 * and is turned by dragging. A label (e.g. "年") is drawn beside the current item.
 * It also takes a plain list of strings (setItems) with an OnWheelViewListener.
 */
public class WheelView extends View {

	/** Told of every touch on the wheel (the date dialogs use it to leave their setup phase). */
	public interface OnTuchEvents {
		/**
		 * Called with every event before the wheel handles it, including events that end up not
		 * moving it.
		 */
		void onTuchEvent(MotionEvent event);
	}

	/** Told of the item the user has turned the wheel to. */
	public static class OnWheelViewListener {
		/**
		 * Does nothing by default, so callers override only this method.
		 */
		public void onSelected(int selectedIndex, String item) {
		}
	}

	/**
	 * Two rows above and two below, so five rows are visible by default.
	 */
	private static final int DEFAULT_OFFSET = 2;

	private WheelAdapter adapter;
	/**
	 * Index into the adapter. Whenever there are items it stays within 0..count-1.
	 */
	private int currentItem;
	/** Items shown above and below the current one. */
	private int offset = DEFAULT_OFFSET;
	private String label;
	private String valuesDescription;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private OnTuchEvents onTuchEvents;
	private OnWheelViewListener onWheelViewListener;

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Row spacing in px, 2.4 times the text size, set once in init.
	 */
	private int itemHeight;

	private float lastY;
	/** Drag not yet turned into whole items, in px (positive: finger moved down). */
	private float dragOffset;
	/**
	 * True from the first MOVE until release, so the scrolling-started event fires once per
	 * gesture.
	 */
	private boolean scrolling;
	private VelocityTracker velocityTracker;
	/**
	 * Four times the system minimum, so only clear flings add extra steps.
	 */
	private int minFlingVelocity;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.parseColor("#999999"));
		itemPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setTextSize(textSize * 1.15f);
		centerPaint.setColor(Color.parseColor("#333333"));
		centerPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#DDDDDD"));
		// At least 1px, so the band lines stay visible at small text sizes.
		linePaint.setStrokeWidth(Math.max(1, textSize / 16));
		itemHeight = (int) (textSize * 2.4f);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 4;
	}

	// ---- adapter and items ----

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// If the new adapter has fewer items, the index moves to its last item, or to 0 when it is
		// empty. No changing listener hears of this.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		dragOffset = 0;
		// The width depends on the adapter's maximum length, so the view is measured again.
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/** Shows a plain list of strings. */
	public void setItems(final List<String> items) {
		setAdapter(new WheelAdapter() {
			@Override
			public int getItemsCount() {
				// A null list counts as empty.
				return items == null ? 0 : items.size();
			}

			@Override
			public String getItem(int index) {
				// Out-of-range indexes give null, which onDraw skips.
				return index >= 0 && index < getItemsCount() ? items.get(index) : null;
			}

			@Override
			public int getMaximumLength() {
				// Starts at -1, so an empty list reports -1 and onMeasure falls back to 4
				// characters.
				int max = -1;
				for (int i = 0; i < getItemsCount(); i++) {
					max = Math.max(max, items.get(i) == null ? 0 : items.get(i).length());
				}
				return max;
			}
		});
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** Number of items shown above and below the current one. */
	public void setOffset(int offset) {
		this.offset = Math.max(0, offset);
		// The height depends on offset, so the view is measured again.
		requestLayout();
	}

	/** The label drawn beside the current item, such as "年". */
	public void setLableDescription(String label) {
		this.label = label;
		invalidate();
	}

	/** Unit of the values, read out with the current value for accessibility. */
	public void setVluesDescription(String description) {
		this.valuesDescription = description;
		updateDescription();
	}

	private void updateDescription() {
		String item = adapter == null ? null : adapter.getItem(currentItem);
		// With no item the last description stays as it was.
		if (item != null) {
			setContentDescription(item + (valuesDescription == null ? "" : valuesDescription));
		}
	}

	// ---- current item ----

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Moves to index (clamped to the items); the changing listeners hear of a change. */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		// With no items the call is ignored and currentItem keeps its old value.
		if (count == 0) {
			return;
		}
		// Example: with 12 items, 15 becomes 11 and -2 becomes 0.
		index = Math.max(0, Math.min(count - 1, index));
		dragOffset = 0;
		// Listeners hear only real changes, and never during the clamp alone.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		updateDescription();
		invalidate();
	}

	/** Same as setCurrentItem for the string-list use; listeners of onSelected are not told. */
	public void setSeletion(int index) {
		setCurrentItem(index);
	}

	public int getSeletedIndex() {
		return currentItem;
	}

	public String getSeletedItem() {
		return adapter == null ? null : adapter.getItem(currentItem);
	}

	// ---- listeners ----

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	public void setOnTuchEvents(OnTuchEvents onTuchEvents) {
		this.onTuchEvents = onTuchEvents;
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.onWheelViewListener = listener;
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		// Loops over a copy, so a listener can add or remove listeners during the call without a
		// ConcurrentModificationException.
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, oldValue, newValue);
		}
	}

	// ---- measure and draw ----

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? -1 : adapter.getMaximumLength();
		// Example: a maximum of 4 characters and the label 年 give 4 + 2 = 6, so the width is 8
		// widths of "0" in the center paint plus padding.
		int chars = (maxLength > 0 ? maxLength : 4) + (label == null ? 0 : label.length() + 1);
		int wantedWidth = (int) (centerPaint.measureText("0") * (chars + 2)) + getPaddingLeft() + getPaddingRight();
		// Example: offset 2 asks for 5 rows of itemHeight.
		int wantedHeight = itemHeight * (offset * 2 + 1) + getPaddingTop() + getPaddingBottom();
		// resolveSize keeps the wanted size within what the parent's specs allow.
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float centerY = getHeight() / 2f;
		// Top of the middle band, one itemHeight tall and centered on the view.
		float top = centerY - itemHeight / 2f;
		canvas.drawLine(0, top, width, top, linePaint);
		canvas.drawLine(0, top + itemHeight, width, top + itemHeight, linePaint);
		if (adapter == null) {
			return;
		}
		float x = width / 2f;
		// One extra row on each side, so a row sliding in during a drag is drawn before it enters
		// view.
		for (int i = -offset - 1; i <= offset + 1; i++) {
			String text = adapter.getItem(currentItem + i);
			// Both shown adapters give null past either end, so the ends of the list show as blank
			// rows.
			if (text == null) {
				continue;
			}
			// dragOffset moves every row together: a 30px drag down draws all text 30px lower.
			float y = centerY + i * itemHeight + dragOffset;
			boolean center = i == 0;
			Paint p = center ? centerPaint : itemPaint;
			Paint.FontMetrics fm = p.getFontMetrics();
			canvas.drawText(text, x, y - (fm.ascent + fm.descent) / 2, p);
			if (center && label != null) {
				// The label starts right of the current item's text, spaced by 0.8 of the label's
				// own width.
				float labelX = x + p.measureText(text) / 2 + itemPaint.measureText(label) * 0.8f;
				Paint.FontMetrics lfm = itemPaint.getFontMetrics();
				canvas.drawText(label, labelX, y - (lfm.ascent + lfm.descent) / 2, itemPaint);
			}
		}
	}

	// ---- touch ----

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			// Returning false lets the touch go elsewhere while the wheel is disabled or empty.
			return false;
		}
		if (onTuchEvents != null) {
			onTuchEvents.onTuchEvent(event);
		}
		if (velocityTracker == null) {
			// One tracker per gesture; it is recycled on UP or CANCEL.
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					l.onScrollingStarted(this);
				}
			}
			// Travel since the last event is added, so dragOffset holds the drag not yet turned
			// into steps.
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			applyDrag();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getYVelocity();
			// Recycled and set to null, so the next gesture obtains a fresh tracker.
			velocityTracker.recycle();
			velocityTracker = null;
			int extra = 0;
			// Example: itemHeight 92px and -2000px/s (upward) give extra = 200/92 = 2 more items
			// forward. A downward fling moves back.
			if (Math.abs(velocity) > minFlingVelocity) {
				// a fling turns on by about a tenth of a second's travel
				extra = -(int) (velocity * 0.1f / itemHeight);
			}
			// The sign is flipped because a downward drag moves to earlier items. After applyDrag
			// the leftover is within half an item, so it adds at most one step. setCurrentItem
			// clamps the total to the items.
			int steps = -Math.round(dragOffset / itemHeight) + extra;
			dragOffset = 0;
			// Clamped by setCurrentItem, so a fling past either end stops at the first or last
			// item.
			setCurrentItem(currentItem + steps);
			// Runs on every release, even a tap, so onSelected fires after each gesture.
			finishScrolling();
			break;
		default:
			break;
		}
		return true;
	}

	/** Turns whole items of drag into item changes while the finger moves. */
	private void applyDrag() {
		int count = getItemsCount();
		// Example: itemHeight 92 and dragOffset 100 give one step back with 8px left. The loop
		// repeats when one fast move covers several items.
		while (dragOffset > itemHeight / 2f && currentItem > 0) {
			dragOffset -= itemHeight;
			setCurrentItemKeepingDrag(currentItem - 1);
		}
		// The same for an upward drag, moving forward.
		while (dragOffset < -itemHeight / 2f && currentItem < count - 1) {
			dragOffset += itemHeight;
			setCurrentItemKeepingDrag(currentItem + 1);
		}
		// no pulling past the ends
		if (currentItem == 0 && dragOffset > 0) {
			// At the first or last item the drag is zeroed, so the rows never slide past the end.
			dragOffset = 0;
		}
		if (currentItem == count - 1 && dragOffset < 0) {
			dragOffset = 0;
		}
	}

	/**
	 * Unlike setCurrentItem this keeps dragOffset, does no clamping and does not redraw. applyDrag
	 * passes only indexes it has checked.
	 */
	private void setCurrentItemKeepingDrag(int index) {
		int old = currentItem;
		currentItem = index;
		notifyChangingListeners(old, currentItem);
		updateDescription();
	}

	private void finishScrolling() {
		// A tap with no MOVE still sends a started event, so listeners always see started before
		// finished.
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingStarted(this);
			}
		}
		scrolling = false;
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			l.onScrollingFinished(this);
		}
		if (onWheelViewListener != null && adapter != null) {
			// Reports the final item even when the gesture did not change it.
			onWheelViewListener.onSelected(currentItem, adapter.getItem(currentItem));
		}
		invalidate();
	}
}
