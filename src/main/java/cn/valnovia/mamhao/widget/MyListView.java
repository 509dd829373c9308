/*
 * ListView whose height is, by default, limited only by MaxHeight under AT_MOST, so it measures
 * all its rows and an outer scroller moves it. setLimitHeight lowers that limit, and 0 goes back
 * to the parent's spec, which paged mode sets so the list scrolls by itself. Paged mode passes the
 * scroll listener to a FooterListViewUtil made on first need. The helper is made only once, and
 * its isNewApi flag is fixed when it is first created. setTouchAble can turn drags off while taps
 * still pass through.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView for use inside a ScrollView: by default it measures as tall as all its rows, so it
 * does not scroll by itself. setLimitHeight caps that height; a paged list (setOnMyScrollListener)
 * scrolls by itself with a FooterListViewUtil footer.
 */
public class MyListView extends ListView {

	/** Quarter of the int range: the largest size a MeasureSpec holds. */
	public static final int MaxHeight = Integer.MAX_VALUE >> 2;

	/**
	 * Starts at MaxHeight, so a list that is never configured grows to its full content height.
	 */
	private int limitHeight = MaxHeight;
	private FooterListViewUtil footerListViewUtil;
	private boolean touchAble = true;

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Greatest height in px; 0 measures as a normal ListView. */
	public void setLimitHeight(int limitHeight) {
		this.limitHeight = limitHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: a limitHeight of 600 lets a short list wrap its rows and stops a long one at
		// 600px, where it scrolls by itself. A limit of 0 or less leaves the parent's spec
		// unchanged.
		int heightSpec = limitHeight > 0 ? MeasureSpec.makeMeasureSpec(limitHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightSpec);
	}

	public void initFooterListViewUtil() {
		initFooterListViewUtil(false);
	}

	/** Makes the footer helper once; isNewApi: ask for the next page as soon as the end shows. */
	public void initFooterListViewUtil(boolean isNewApi) {
		// isNewApi is applied only at creation. If setFooterState or getFooterView runs first, the
		// flag stays false, and a later call with true has no effect.
		if (footerListViewUtil == null) {
			footerListViewUtil = new FooterListViewUtil(getContext());
			footerListViewUtil.isNewApi = isNewApi;
		}
	}

	public void setOnMyScrollListener(FooterListViewUtil.FooterScrollListener listener) {
		setOnMyScrollListener(listener, false, false);
	}

	/** Pages the list: it scrolls by itself and listener.onSrollToBottom asks for more. */
	public void setOnMyScrollListener(FooterListViewUtil.FooterScrollListener listener, boolean pauseOnScroll,
			boolean pauseOnFling) {
		// The limit is dropped so the list takes the parent's height and scrolls by itself.
		setLimitHeight(0);
		initFooterListViewUtil(false);
		footerListViewUtil.setOnScrollListener(this, listener, pauseOnScroll, pauseOnFling);
	}

	/** As setOnMyScrollListener, asking for the next page as soon as the last row shows. */
	public void setOnScrollListener(FooterListViewUtil.FooterScrollListener listener, boolean pauseOnScroll,
			boolean pauseOnFling) {
		setLimitHeight(0);
		// The true flag counts only if no helper exists yet.
		initFooterListViewUtil(true);
		footerListViewUtil.setOnScrollListener(this, listener, pauseOnScroll, pauseOnFling);
	}

	public void setOnScrollListener(FooterListViewUtil.FooterScrollListener listener) {
		setOnScrollListener(listener, false, false);
	}

	/** 1 more to load, 2 nothing more, 3 no footer (removed), 0 hidden. */
	public void setFooterState(int state) {
		initFooterListViewUtil();
		// For STATE_NONE the footer view is also removed from the list before the helper is
		// updated.
		if (state == FooterListViewUtil.STATE_NONE) {
			removeFooterView(footerListViewUtil.getFooterView());
		}
		footerListViewUtil.setFooterState(state);
	}

	public int getFooterState() {
		// Before any helper exists, the state reads as STATE_HIDE, and no helper is created.
		return footerListViewUtil == null ? FooterListViewUtil.STATE_HIDE : footerListViewUtil.getFooterState();
	}

	public View getFooterView() {
		initFooterListViewUtil();
		return footerListViewUtil.getFooterView();
	}

	/** false: the list ignores drags (a parent scrolls instead). */
	public void setTouchAble(boolean touchAble) {
		this.touchAble = touchAble;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only MOVE events are refused; DOWN and UP still reach the ListView, so taps keep working
		// while drags go unhandled here.
		if (!touchAble && ev.getAction() == MotionEvent.ACTION_MOVE) {
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
