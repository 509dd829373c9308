/*
 * Keeps a horizontally scrolling row of equal-width text tabs in step with a ViewPager.
 * setViewPager takes over the pager's single page-change listener and builds one tab per adapter
 * page. A tap calls setCurrentItem, which moves the pager, while a swipe reaches onPageSelected;
 * both set selectedIndex and call showSelected, which recolours the tabs, redraws the underline in
 * TabLayout.onDraw and scrolls the chosen tab towards the centre. Pager events are forwarded to
 * the listener given to setOnPageChangeListener, because the pager itself now keeps only this
 * indicator.
 */
package cn.valnovia.mamhao.widget.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs for a ViewPager, one per page (its page title). The current tab is shown in the
 * accent colour with a line under it; a tap on a tab opens its page. Page changes are passed on to
 * the listener given to setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	/** Told of every touch on the tabs. */
	public interface MyOnTuchListener {
		void onTuchListener(View v, MotionEvent ev);
	}

	/**
	 * Normal tabs use the first colour; the selected tab's text and its underline use the second.
	 */
	private static final int COLOR_NORMAL = Color.parseColor("#383d40");
	private static final int COLOR_SELECTED = Color.parseColor("#ff4d61");

	/**
	 * Created once in the constructor and the scroll view's only child, so notifyDataSetChanged
	 * empties and refills it instead of replacing it.
	 */
	private final TabLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageListener;
	private MyOnTuchListener myOnTuchListener;
	/**
	 * May lie outside the built tabs, before any are built or after the adapter shrinks; onDraw
	 * and showSelected then highlight nothing.
	 */
	private int selectedIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Stretches the tab row to at least the scroll view's width, so the weighted tabs fill it
		// even when their texts are short.
		setFillViewport(true);
		tabLayout = new TabLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The tab row; draws the line under the selected tab. */
	private class TabLayout extends LinearLayout {
		private final Paint linePaint = new Paint();

		TabLayout(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			// LinearLayout skips onDraw by default; without this the underline would never be
			// drawn.
			setWillNotDraw(false);
			linePaint.setColor(COLOR_SELECTED);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (selectedIndex < 0 || selectedIndex >= getChildCount()) {
				return;
			}
			View tab = getChildAt(selectedIndex);
			// 2dp converted to pixels for this screen, e.g. 6 px at density 3.
			float h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
			// The line spans the selected tab from its left edge to its right edge, along the
			// bottom of the row.
			canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), linePaint);
		}
	}

	public void setMyOnTuchListener(MyOnTuchListener listener) {
		this.myOnTuchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listener sees each event before the tabs do, whether or not a tab then consumes it;
		// the return value is left to the normal dispatch.
		if (myOnTuchListener != null) {
			myOnTuchListener.onTuchListener(this, ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setViewPager(ViewPager pager) {
		// Binding the same pager again does nothing, so the tabs are not rebuilt.
		if (viewPager == pager) {
			return;
		}
		if (viewPager != null) {
			// The old pager's listener is cleared, so its page changes no longer move these tabs.
			viewPager.setOnPageChangeListener(null);
		}
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = pager;
		// ViewPager keeps one such listener, so this replaces any set before; callers hear page
		// changes through this class's setOnPageChangeListener instead.
		pager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/** Rebuilds the tabs from the pager's adapter. */
	public void notifyDataSetChanged() {
		// Needs a bound pager, because viewPager is read without a check: call setViewPager first.
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A page without a title gets an empty tab instead of none, so tab i always belongs to
			// page i.
			addTab(i, title == null ? "" : title);
		}
		if (selectedIndex >= count) {
			selectedIndex = count - 1;
		}
		// Selects the pager's current page, which also moves the pager there and repaints the
		// tabs.
		setCurrentItem(Math.max(0, viewPager.getCurrentItem()));
		requestLayout();
	}

	private void addTab(final int index, CharSequence text) {
		TextView tab = new TextView(getContext());
		tab.setText(text);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// 10dp of side padding in pixels, e.g. 30 px at density 3.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		tab.setPadding(pad, 0, pad, 0);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// index is the tab's position when it was built; a rebuild makes new listeners
				// carrying the new positions.
				setCurrentItem(index);
			}
		});
		// Width 0 with weight 1 gives every tab an equal share of the row, whatever the length of
		// its text.
		tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	/** Changes the text of the tab at index (e.g. a count in it). */
	public void changeTabText(int index, String text) {
		// Indices outside the built tabs are ignored.
		if (index >= 0 && index < tabLayout.getChildCount()) {
			((TextView) tabLayout.getChildAt(index)).setText(text);
		}
	}

	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		selectedIndex = item;
		// When the page differs, the pager calls onPageSelected, which sets the same index and
		// repaints again; that second pass changes nothing.
		viewPager.setCurrentItem(item);
		showSelected();
	}

	private void showSelected() {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			// Only the tab at selectedIndex is marked; an out-of-range index leaves every tab in
			// the normal colour.
			boolean selected = i == selectedIndex;
			tab.setSelected(selected);
			tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
		}
		// Redraws the row, so onDraw moves the underline.
		tabLayout.invalidate();
		if (selectedIndex >= 0 && selectedIndex < tabLayout.getChildCount()) {
			final View tab = tabLayout.getChildAt(selectedIndex);
			// Posted so the scroll uses the tab's position after the pending layout, such as right
			// after a rebuild, when the new tabs have not been measured yet.
			post(new Runnable() {
				@Override
				public void run() {
					// Centres the tab: a tab at left 300 px and 90 px wide in a 360 px view gives
					// 300 - (360 - 90) / 2 = 165; HorizontalScrollView clamps targets outside its
					// scroll range.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// Replaces any earlier listener; null stops the forwarding.
		this.pageListener = listener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageListener != null) {
			pageListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageListener != null) {
			pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only the indicator is updated here; the pager is already on this page, so setCurrentItem
		// is not called.
		selectedIndex = position;
		showSelected();
		if (pageListener != null) {
			pageListener.onPageSelected(position);
		}
	}
}
