/*
 * A ListView inside a scrolling parent that, on each dispatched event, tells the parent whether it
 * may intercept the gesture. By default the list keeps the gesture. Once a drag passes the touch
 * slop, the parent may take it unless setScrollAble(true) was called, and it may take it in any
 * case when the list is pulled down at its top or pushed up at its bottom.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

public class ParentScrollListView extends ListView {
	private int mTouchSlop;
	private boolean lvStop;
	private float mStartMotionY = 0,mLastMotionY;
	private boolean mDragging = false;
	boolean mDisallow;
	ViewGroup mParentScrollView;
	public ParentScrollListView(Context context) {
		super(context);
		init(context);
	}
	public ParentScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ParentScrollListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public void setParentScrollView(ViewGroup mParentScrollView) {
		this.mParentScrollView = mParentScrollView;
	}
	public void setScrollAble(boolean lvStop) {
		this.lvStop = lvStop;
	}
	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		mDisallow = true;
		if (mDragging) {
			// This uses positions saved by earlier events, since the switch below records this
			// event's y only afterwards; a positive value means the finger moved up.
			float slop = mStartMotionY - mLastMotionY;
			if(Math.abs(slop) > mTouchSlop){
				if(lvStop)
					mDisallow = true;
				else
					mDisallow = false;
				
				if(slop < 0 && getFirstVisiblePosition() == 0) {
					View firstView = getChildAt(0);
					if(firstView != null && firstView.getTop() == 0) {
						mDisallow = false;
					}
				} 
				if(slop > 0) {
					int last = getLastVisiblePosition();
					if(this.getAdapter()!= null && this.getAdapter().getCount() > 0 && last == this.getAdapter().getCount()-1){
						View lastView = getChildAt(getChildCount()-1);
						if(lastView != null
								&& (lastView.getBottom() == getHeight() || lastView.getBottom() < getHeight())) {
							mDisallow = false;
						}
					}
				}
			}
			
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = ev.getY();
				mStartMotionY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float thisY = ev.getY();
				mLastMotionY = thisY;
				if (!mDragging) {
					mDragging = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				break;
		}
		// Without a parent set, the decision is computed but never sent.
		if(mParentScrollView != null){
			mParentScrollView.requestDisallowInterceptTouchEvent( mDisallow ); 
		}
		return super.dispatchTouchEvent(ev);  
	}
}
