/*
 * A swipe-menu list that by default measures tall enough to show every row, can switch to normal
 * scrolling with a paging footer kept by FooterListViewUtil, and can block vertical drags in one
 * direction. The footer helper is created lazily, once, and must exist before setFooterState or
 * getFooterView is called.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class MySwipeMenuListView extends SwipeMenuListView {




	/**
	 * A quarter of the int range still fits in the size bits of a MeasureSpec, so an AT_MOST spec
	 * with it lets the list lay out all of its rows.
	 */
	public final static int MaxHeight = Integer.MAX_VALUE/4;
	
	private int limitHeight = MaxHeight;
	
	private float lastY;
	private boolean touchAble = true;//及是否可以拖动
	private boolean isFunctionUp = true;//及true 单击上移
	private Context context;
	@SuppressWarnings("unused")
	public MySwipeMenuListView(Context context) {
		super(context);
		init(context);
	}


	public MySwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MySwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	private void init(Context context){
		this.context=context;
	}
	public void setOnMyScrollListener(FooterListViewUtil.FooterScrollListener onListItemScrollListener, boolean pauseOnScroll, boolean pauseOnFling) {
		// A limit of 0 makes onMeasure pass the parent's spec through unchanged, so the list
		// scrolls within its given height.
		setLimitHeight(0);
		initFooterListViewUtil(false);
		footerListViewUtil.setOnScrollListener(this,onListItemScrollListener,
				pauseOnScroll, pauseOnFling);
	}

	public void setOnMyScrollListener(FooterListViewUtil.FooterScrollListener onListItemScrollListener) {
		setOnMyScrollListener(onListItemScrollListener,false,false);
	}

	public void setOnScrollListener(FooterListViewUtil.FooterScrollListener onListItemScrollListener, boolean pauseOnScroll, boolean pauseOnFling) {
		setLimitHeight(0);
		initFooterListViewUtil(true);
		footerListViewUtil.setOnScrollListener(this,onListItemScrollListener,
				pauseOnScroll, pauseOnFling);
	}

	public void initFooterListViewUtil() {
		initFooterListViewUtil(false);
	}
	/**
	 * Only the first call creates the helper; later calls keep its isNewApi value whatever the
	 * argument.
	 */
	public void initFooterListViewUtil(boolean isNewApi) {
		if (footerListViewUtil == null) {
			footerListViewUtil = new FooterListViewUtil(context);
			footerListViewUtil.isNewApi = isNewApi;
		}
	}

	public void setFooterState(int loadState) {
		// State 3 first detaches the footer view, and any exception from that removal is swallowed
		// before the helper gets the state.
		if(loadState==3)
			try {
				removeFooterView(footerListViewUtil.getFooterView());//去除footerView
			} catch (Exception e) {

			}

		footerListViewUtil.setFooterState(loadState);
	}

	private FooterListViewUtil footerListViewUtil;

	public View getFooterView() {
		return footerListViewUtil.getFooterView();
	}

	public void setLimitHeight(int limitHeight) {
		this.limitHeight=limitHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec =  limitHeight > 0 ? MeasureSpec.makeMeasureSpec(limitHeight,
				MeasureSpec.AT_MOST) : heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public void setTouchAble(boolean touchAble) {
		this.touchAble = touchAble;
	}

	public void setTouchFuntionDown(){
		isFunctionUp = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean flag =false;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// While dragging is off, a move is swallowed when its direction from the down
				// point matches the blocked one: downward travel by default, anything else after
				// setTouchFuntionDown. Example: down at y 100 and a move to 130 give 30 > 0, so
				// the move is blocked while isFunctionUp is true.
				if(!touchAble&&isFunctionUp==ev.getY()-lastY>0){
					flag = false;
					return flag;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				break;
		}
		flag = super.onTouchEvent(ev);
		return flag;
	}
}
