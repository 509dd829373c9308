/*
 * Turns each adapter item into a child row, so child i is always bound to item i. bindViews does
 * all the work and runs again whenever the adapter, its data or the click listener changes. Each
 * run refreshes the rows, attaches click handlers and applies the folding again. The fold setting
 * is stored, so rows added by later data changes follow it.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * LinearLayout that shows one child per item of an adapter (a short list inside a scrolling
 * page), with item clicks as in a ListView. setVisibleItems folds all rows but the first.
 */
public class MyListLinearLayout extends LinearLayout {

	private ListAdapter adapter;
	private AdapterView.OnItemClickListener onItemClickListener;
	/** Visibility of the rows after the first (VISIBLE or GONE). */
	private int otherRowsVisibility = VISIBLE;

	/**
	 * Both a change and an invalidation rebind at once, inside the adapter's notify call.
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

	public MyListLinearLayout(Context context) {
		super(context);
	}

	public MyListLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// All rows are removed before binding, so views from the old adapter are never passed to
		// the new one as convertView.
		removeAllViews();
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		bindViews();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.onItemClickListener = listener;
		// Rebinding now attaches the listener to the rows that already exist.
		bindViews();
	}

	/**
	 * Shows (View.VISIBLE) or folds away (View.GONE) every row after the first.
	 */
	public void setVisibleItems(int visibility) {
		// The value is stored so that bindViews applies it to rows made later; the first row is
		// left alone.
		this.otherRowsVisibility = visibility;
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(visibility);
		}
	}

	/** (Re)builds the rows from the adapter, reusing those already there. */
	private void bindViews() {
		// Row i is the adapter's view for item i, with the current child at i passed as
		// convertView; a different returned view replaces it at the same index. Visibility and
		// click handlers are set on every pass. Children beyond the count are removed from the
		// end, so a null adapter or empty data leaves no rows.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View row = adapter.getView(i, old, this);
			if (row != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(row, i);
			}
			row.setVisibility(i == 0 ? VISIBLE : otherRowsVisibility);
			if (onItemClickListener != null) {
				// Position and id are captured at bind time, so a click reports the values from
				// the last bind. The parent argument is null because this layout is not an
				// AdapterView.
				final int position = i;
				final long id = adapter.getItemId(i);
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onItemClickListener.onItemClick(null, v, position, id);
					}
				});
			}
		}
		while (getChildCount() > count) {
			removeViewAt(getChildCount() - 1);
		}
	}
}
