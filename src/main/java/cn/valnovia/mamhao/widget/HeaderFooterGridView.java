/*
 * Wraps the caller's adapter in RowAdapter, which turns each header and footer into a whole grid
 * row. The row's first cell holds the view inside a FullWidthLayout that spans the grid's content
 * width, and the other cells are invisible blanks of the same height. When footers exist, the item
 * cells are padded to whole rows so footers start on a new row. Changes in the caller's adapter
 * are forwarded to the grid, and a column count that differs at measure time rebuilds the rows.
 * FooterListViewUtil's footer goes in and out through addFooterView and removeFooterView like any
 * other footer.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header and footer views, each across a whole row (as ListView's), and the paged
 * "loading more" footer of FooterListViewUtil. Item positions count the header rows: each header
 * takes a row of getNumColumns() positions.
 */
public class HeaderFooterGridView extends GridView {

	private final List<View> headers = new ArrayList<View>();
	private final List<View> footers = new ArrayList<View>();
	private ListAdapter userAdapter;
	private RowAdapter rowAdapter;
	private FooterListViewUtil footerListViewUtil;
	/** Columns asked for (setNumColumns, also from the layout); no initializer: set during super(). */
	private int requestedColumns;
	/** Columns the rows are built for; follows the grid's columns once it is measured. */
	private int rowColumns;

	public HeaderFooterGridView(Context context) {
		super(context);
	}

	public HeaderFooterGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderFooterGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		headers.add(wrap(v));
		// Views may be added after setAdapter; refresh tells the grid the count has changed.
		refresh();
	}

	public void addFooterView(View v) {
		footers.add(wrap(v));
		refresh();
	}

	public boolean removeFooterView(View v) {
		for (int i = 0; i < footers.size(); i++) {
			// Footers are stored wrapped, so the match is on the wrapper's child. The wrapper is
			// emptied so v can be added to a parent again.
			if (((ViewGroup) footers.get(i)).getChildAt(0) == v) {
				((ViewGroup) footers.get(i)).removeAllViews();
				footers.remove(i);
				refresh();
				return true;
			}
		}
		return false;
	}

	public int getHeaderViewCount() {
		return headers.size();
	}

	public int getFooterViewCount() {
		return footers.size();
	}

	private View wrap(View v) {
		FullWidthLayout row = new FullWidthLayout(getContext());
		// A view can have only one parent, so it is taken out of its old parent first.
		if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		row.addView(v);
		return row;
	}

	private void refresh() {
		if (rowAdapter != null) {
			rowAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (userAdapter != null && rowAdapter != null) {
			// The old adapter stops feeding the old RowAdapter, which is about to be replaced.
			userAdapter.unregisterDataSetObserver(rowAdapter.observer);
		}
		userAdapter = adapter;
		// A RowAdapter is made even for a null adapter, so headers and footers still show.
		rowAdapter = new RowAdapter();
		if (adapter != null) {
			adapter.registerDataSetObserver(rowAdapter.observer);
		}
		super.setAdapter(rowAdapter);
	}

	/** The adapter given to setAdapter (not the one with the header rows). */
	public ListAdapter getUserAdapter() {
		return userAdapter;
	}

	// ---- paged footer ----

	private void initFooterListViewUtil() {
		if (footerListViewUtil == null) {
			footerListViewUtil = new FooterListViewUtil(getContext());
		}
	}

	/** Pages the grid: listener.onSrollToBottom asks for more (footer state 1). */
	public void setOnMyScrollListener(FooterListViewUtil.FooterScrollListener listener, boolean pauseOnScroll,
			boolean pauseOnFling) {
		initFooterListViewUtil();
		footerListViewUtil.setOnScrollListener(this, listener, pauseOnScroll, pauseOnFling);
	}

	/** 1 more to load, 2 nothing more, 3 no footer (removed), 0 hidden. */
	public void setFooterState(int state) {
		initFooterListViewUtil();
		if (state == FooterListViewUtil.STATE_NONE) {
			removeFooterView(footerListViewUtil.getFooterView());
		}
		footerListViewUtil.setFooterState(state);
	}

	public View getFooterView() {
		initFooterListViewUtil();
		return footerListViewUtil.getFooterView();
	}

	@Override
	public void setNumColumns(int numColumns) {
		requestedColumns = numColumns;
		super.setNumColumns(numColumns);
	}

	private int columns() {
		// The measured count comes first, then the requested one, then 1 when neither is positive
		// (for example auto-fit, which GridView marks as -1).
		if (rowColumns > 0) {
			return rowColumns;
		}
		return requestedColumns > 0 ? requestedColumns : 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// auto-fit columns are known only now: rebuild the rows if they were built for another count
		int n = getNumColumns();
		if (n > 0 && n != columns()) {
			rowColumns = n;
			if (rowAdapter != null) {
				rowAdapter.notifyDataSetChanged();
			}
		} else if (n > 0) {
			rowColumns = n;
		}
	}

	/** A header or footer: as wide as the grid's content, whatever column it sits in. */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The width is the grid's width minus padding, not the cell width offered, so the view
			// spans every column and spills over the invisible blank cells beside it.
			int width = HeaderFooterGridView.this.getMeasuredWidth() - HeaderFooterGridView.this.getPaddingLeft()
					- HeaderFooterGridView.this.getPaddingRight();
			if (width <= 0) {
				// Before the grid has a measured width this is 0 or less, so the offered cell
				// width is used instead.
				width = MeasureSpec.getSize(widthMeasureSpec);
			}
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * Headers, then the items, then the footers. A header or footer fills the first cell of its
	 * row and blank cells of its height fill the rest; the last item row is padded with blanks.
	 */
	private class RowAdapter extends BaseAdapter {
		private static final int TYPE_FULL = -2;

		/**
		 * Forwards the caller's adapter changes as this adapter's own, so the grid re-reads counts
		 * and views.
		 */
		final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		private int itemCount() {
			return userAdapter == null ? 0 : userAdapter.getCount();
		}

		private int paddedItems() {
			int n = itemCount(), c = columns();
			// With footers, items round up to whole rows, so 7 items in 3 columns take 9 cells and
			// the first footer starts a fresh row. Without footers there is no padding.
			return footers.isEmpty() ? n : (n + c - 1) / c * c;
		}

		@Override
		public int getCount() {
			int c = columns();
			// For example, 1 header, 7 items and 1 footer in 3 columns give 3 + 9 + 3 = 15
			// positions.
			return headers.size() * c + paddedItems() + footers.size() * c;
		}

		/** The header/footer row view of position, or null for an item or blank cell. */
		private View fullRowOf(int position, boolean firstCellOnly) {
			int c = columns();
			int headerCells = headers.size() * c;
			if (position < headerCells) {
				// With firstCellOnly the header is returned only at a row's first cell (position %
				// c == 0). Otherwise it is returned for any cell of its row, which is how blanks
				// find their height.
				return firstCellOnly && position % c != 0 ? null : headers.get(position / c);
			}
			int footerStart = headerCells + paddedItems();
			if (position >= footerStart) {
				int p = position - footerStart;
				return firstCellOnly && p % c != 0 ? null : footers.get(p / c);
			}
			return null;
		}

		private int itemIndex(int position) {
			int i = position - headers.size() * columns();
			// Header cells, footer cells and the padding blanks after the last item give -1.
			return i >= 0 && i < itemCount() ? i : -1;
		}

		@Override
		public Object getItem(int position) {
			int i = itemIndex(position);
			return i >= 0 ? userAdapter.getItem(i) : null;
		}

		@Override
		public long getItemId(int position) {
			int i = itemIndex(position);
			return i >= 0 ? userAdapter.getItemId(i) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return userAdapter != null && userAdapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Headers, footers and blanks report not enabled through isEnabled, so only the
			// caller's items can be clicked.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int i = itemIndex(position);
			return i >= 0 && userAdapter.isEnabled(i);
		}

		@Override
		public int getViewTypeCount() {
			return (userAdapter == null ? 1 : userAdapter.getViewTypeCount()) + 1;
		}

		@Override
		public int getItemViewType(int position) {
			int i = itemIndex(position);
			if (i < 0) {
				// IGNORE_ITEM_VIEW_TYPE keeps wrappers and blanks out of view recycling, so they
				// are never handed to the caller's getView as convertView.
				return IGNORE_ITEM_VIEW_TYPE;
			}
			return userAdapter.getItemViewType(i);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int i = itemIndex(position);
			if (i >= 0) {
				return userAdapter.getView(i, convertView, parent);
			}
			View full = fullRowOf(position, true);
			if (full != null) {
				// The same wrapper object is returned each time, so a header or footer keeps its
				// state across rebuilds.
				return full;
			}
			// blank cell beside a header/footer (as tall as it) or after the last item (as tall as
			// the cell before it: the grid puts the next row below a row's last cell)
			final View rowView = fullRowOf(position, false);
			View blank = new View(getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					View before = null;
					// Only padding blanks look up the cell before them; a blank at child index 0
					// has none and gets height 0.
					if (rowView == null && getParent() instanceof ViewGroup) {
						int i = ((ViewGroup) getParent()).indexOfChild(this);
						before = i > 0 ? ((ViewGroup) getParent()).getChildAt(i - 1) : null;
					}
					// The height comes from the header or footer row, else from the previous cell,
					// else it is 0. The width is whatever the cell offers.
					int h = rowView != null ? rowView.getMeasuredHeight() : before != null ? before.getMeasuredHeight() : 0;
					setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
				}
			};
			// INVISIBLE still takes the cell's space in the row but draws nothing.
			blank.setVisibility(INVISIBLE);
			return blank;
		}
	}
}
