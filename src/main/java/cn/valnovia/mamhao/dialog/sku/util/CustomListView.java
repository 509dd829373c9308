/*
 * Arranges one child view per adapter item in rows that wrap at the available width, and keeps the
 * children in step with the adapter. setAdapter registers a data-set observer and calls bindViews,
 * which reuses, adds or trims children and attaches the item click listeners. Every later data
 * change runs bindViews again. onMeasure and onLayout walk the children with the same row-breaking
 * rule, so layout places them in the rows whose heights measuring added up. Child margins count
 * toward each item's slot.
 */
package cn.valnovia.mamhao.dialog.sku.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out the views of a CustomAdapter left to right, wrapping to a new row when a row is full
 * (the SKU value buttons). Gaps between items and rows are the divider width and height.
 */
public class CustomListView extends ViewGroup {

	private CustomAdapter<?> adapter;
	private int dividerWidth;
	private int dividerHeight;
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;

	/**
	 * Both notifications rebuild the children, so a changed or invalidated adapter leaves no stale
	 * views.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindViews();
		}

		@Override
		public void onInvalidated() {
			bindViews();
		}
	};

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDividerWidth(int dividerWidth) {
		this.dividerWidth = dividerWidth;
		requestLayout();
	}

	public void setDividerHeight(int dividerHeight) {
		this.dividerHeight = dividerHeight;
		requestLayout();
	}

	/**
	 * Rebinding at once attaches the listener to the children already present.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
		bindViews();
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		this.onItemLongClickListener = listener;
		bindViews();
	}

	public CustomAdapter<?> getAdapter() {
		return adapter;
	}

	public void setAdapter(CustomAdapter<?> adapter) {
		// The old adapter is unhooked first, so its later changes cannot rebuild the new adapter's
		// children.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// Clearing first keeps the old adapter's views from being offered to the new one for
		// reuse.
		removeAllViews();
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		bindViews();
	}

	/** (Re)builds the children from the adapter, reusing the views already there. */
	private void bindViews() {
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// The child at the same index is offered for reuse; beyond the current children it is
			// null.
			View old = i < getChildCount() ? getChildAt(i) : null;
			View view = adapter.getView(i, old, this);
			// A new view replaces the old one at the same index, which keeps the children in item
			// order.
			if (view != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(view, i);
			}
			// A final copy for the listeners, which pass it as both position and id with a null
			// AdapterView.
			final int position = i;
			if (onItemClickListener != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onItemClickListener.onItemClick(null, v, position, position);
					}
				});
			}
			if (onItemLongClickListener != null) {
				view.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return onItemLongClickListener.onItemLongClick(null, v, position, position);
					}
				});
			}
		}
		// Drops children left over from a longer list; 5 children and 3 items removes index 4,
		// then index 3.
		while (getChildCount() > count) {
			removeViewAt(getChildCount() - 1);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit, every item stays in one row.
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			maxWidth = Integer.MAX_VALUE;
		}
		int contentWidth = maxWidth == Integer.MAX_VALUE ? Integer.MAX_VALUE : maxWidth - getPaddingLeft() - getPaddingRight();
		int x = 0, rowHeight = 0, height = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth() + marginsX(child);
			int h = child.getMeasuredHeight() + marginsY(child);
			// A row breaks only once it holds an item, so an item wider than the content gets a
			// row of its own instead of leaving an empty row before it.
			if (x > 0 && x + w > contentWidth) {
				height += rowHeight + dividerHeight;
				x = 0;
				rowHeight = 0;
			}
			x += w + dividerWidth;
			// Takes the trailing divider back out; items 100 and 80 wide with divider 10 give x
			// 200 and widest 190.
			widest = Math.max(widest, x - dividerWidth);
			rowHeight = Math.max(rowHeight, h);
		}
		height += rowHeight + getPaddingTop() + getPaddingBottom();
		// Unless the width is EXACTLY, it shrinks to the widest row plus padding, capped by the
		// limit.
		int width = widthMode == MeasureSpec.EXACTLY ? maxWidth : Math.min(maxWidth, widest + getPaddingLeft() + getPaddingRight());
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth() + marginsX(child);
			int h = child.getMeasuredHeight() + marginsY(child);
			if (x > 0 && x + w > contentWidth) {
				y += rowHeight + dividerHeight;
				x = 0;
				rowHeight = 0;
			}
			// Left and top margins offset the child; right and bottom margins only widen its slot
			// through w and h.
			int left = getPaddingLeft() + x + marginLeft(child);
			int top = y + marginTop(child);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += w + dividerWidth;
			rowHeight = Math.max(rowHeight, h);
		}
	}

	private static int marginLeft(View v) {
		return v.getLayoutParams() instanceof MarginLayoutParams ? ((MarginLayoutParams) v.getLayoutParams()).leftMargin : 0;
	}

	private static int marginTop(View v) {
		return v.getLayoutParams() instanceof MarginLayoutParams ? ((MarginLayoutParams) v.getLayoutParams()).topMargin : 0;
	}

	private static int marginsX(View v) {
		if (v.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
			return lp.leftMargin + lp.rightMargin;
		}
		return 0;
	}

	private static int marginsY(View v) {
		if (v.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
			return lp.topMargin + lp.bottomMargin;
		}
		return 0;
	}

	/**
	 * Together with the generate methods, this makes every child carry MarginLayoutParams, which
	 * the margin helpers read.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
	}
}
