/*
 * Builds one tab view per adapter page inside a horizontal LinearLayout and keeps it in step with
 * a ViewPager through its own page listener, which also forwards each event to an optional
 * delegate. Scroll events store the current position and fraction; onDraw uses them to slide the
 * indicator between two tabs, and scrollToChild uses them to keep the tab centred. Page selection
 * recolours the tabs. setViewPager must come before anything that reads the pager, because
 * notifyDataSetChanged and the tab clicks both use it.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip of a ViewPager: one tab per page (its title, or its icon when the adapter is an
 * IconTabProvider), a line under the current tab that follows the swipe, and a thin line along the
 * bottom. Tabs share the width (setIsH(true), the default) or take their own width and scroll.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/** Adapter whose tabs show an icon instead of the page title. */
	public interface IconTabProvider {
		/**
		 * A return of 0 falls back to a text tab with the page title.
		 */
		int getPageIconResId(int position);
	}

	private static final int COLOR_TEXT = Color.parseColor("#383d40");
	private static final int COLOR_SELECTED = Color.parseColor("#ff4d61");
	private static final int COLOR_UNDERLINE = Color.parseColor("#E5E5E5");

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint underlinePaint = new Paint();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private int currentPosition;
	private float currentPositionOffset;
	private int selectedPosition;
	/** Tabs share the strip's width equally. */
	private boolean shouldExpand = true;
	/** Width of the line under the current tab in px; 0: the tab's width. */
	private int indicatorWidth;
	private final int indicatorHeight;
	private final int tabPadding;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the tab container to the strip's width when the tabs are narrower than it,
		// which the equal-weight layout needs.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// A ViewGroup skips onDraw by default; without this, the bottom line and the indicator
		// would never be drawn.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = dp(2);
		tabPadding = dp(12);
		indicatorPaint.setColor(COLOR_SELECTED);
		underlinePaint.setColor(COLOR_UNDERLINE);
	}

	private int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	/** true: the tabs share the width; false: each tab is as wide as its title and the strip scrolls. */
	public void setIsH(boolean expand) {
		this.shouldExpand = expand;
		if (pager != null) {
			// Tab layout params are fixed when a tab is added, so the tabs are rebuilt to take the
			// new width mode; before a pager is set there are no tabs to change.
			notifyDataSetChanged();
		}
	}

	/** Width in dp of the line under the current tab (0: as wide as the tab). */
	public void setPstsDiverWidth(int widthDp) {
		// 20 dp becomes 20 px times the display density; zero or a negative value makes the
		// indicator span the tab.
		this.indicatorWidth = widthDp <= 0 ? 0 : dp(widthDp);
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// Takes over the pager's single page listener. Calling setOnPageChangeListener on the
		// pager itself afterwards would replace it and the tabs would stop following, so callers
		// must use this strip's setter instead.
		pager.setOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	/** Rebuilds the tabs from the pager's adapter. */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			int icon = adapter instanceof IconTabProvider ? ((IconTabProvider) adapter).getPageIconResId(i) : 0;
			if (icon != 0) {
				ImageView tab = new ImageView(getContext());
				tab.setImageResource(icon);
				addTab(i, tab);
			} else {
				TextView tab = new TextView(getContext());
				CharSequence title = adapter.getPageTitle(i);
				tab.setText(title == null ? "" : title);
				tab.setGravity(Gravity.CENTER);
				tab.setSingleLine();
				tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				addTab(i, tab);
			}
		}
		currentPosition = selectedPosition = pager.getCurrentItem();
		currentPositionOffset = 0;
		updateTabStyles();
	}

	private void addTab(final int position, View tab) {
		tab.setFocusable(true);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// Zero width with weight 1 splits the strip evenly; wrap content lets the tabs grow past
		// the strip's width and scroll.
		LinearLayout.LayoutParams lp = shouldExpand
				? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1)
				: new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tabsContainer.addView(tab, position, lp);
	}

	/** Changes the title of the tab at position. */
	public void changeTabText(int position, String text) {
		// Out-of-range positions and icon tabs are left unchanged.
		if (position >= 0 && position < tabsContainer.getChildCount()
				&& tabsContainer.getChildAt(position) instanceof TextView) {
			((TextView) tabsContainer.getChildAt(position)).setText(text);
		}
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View v = tabsContainer.getChildAt(i);
			v.setSelected(i == selectedPosition);
			if (v instanceof TextView) {
				((TextView) v).setTextColor(i == selectedPosition ? COLOR_SELECTED : COLOR_TEXT);
			}
		}
		invalidate();
	}

	private void scrollToChild(int position, int offset) {
		if (position < 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		View tab = tabsContainer.getChildAt(position);
		// Centres the tab: with a 400 px strip, a 100 px tab at left 500 and offset 0 scrolls to
		// 500 - 150 = 350.
		int target = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
		// Keeps the target from going negative for tabs near the start.
		scrollTo(Math.max(0, target), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		int height = getHeight();
		// The thin bottom line spans the whole container, including tabs scrolled out of view.
		canvas.drawRect(0, height - dp(1), tabsContainer.getWidth(), height, underlinePaint);
		// With no tabs, or with a position left over from before the tabs were rebuilt, only the
		// bottom line is drawn.
		if (count == 0 || currentPosition >= count) {
			return;
		}
		View current = tabsContainer.getChildAt(currentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		// slide between the current and the next tab while swiping
		if (currentPositionOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			// Linear blend: at offset 0.5, moving from a tab at left 0 to one at left 120 puts
			// left at 60.
			left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
		}
		// A fixed indicator width applies only when it is narrower than the span, and it stays
		// centred on the span.
		if (indicatorWidth > 0 && right - left > indicatorWidth) {
			float center = (left + right) / 2;
			left = center - indicatorWidth / 2f;
			right = center + indicatorWidth / 2f;
		}
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// The pixel offset is the swipe fraction of the current tab's width, so the centred
			// scroll follows the swipe.
			if (position < tabsContainer.getChildCount()) {
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When the swipe settles, snaps the strip to centre the final tab with no partial
				// offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			currentPosition = position;
			currentPositionOffset = 0;
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
