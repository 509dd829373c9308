/*
 * Horizontal scroll view that reports every scroll change to an optional listener and tells it
 * when the right edge is reached; it also stops the view from scrolling itself to a focused child.
 */
package cn.valnovia.mamhao.fragment.physicalstore.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SwipeHorizontalView extends HorizontalScrollView{
	
	private ScrollViewsListener scrollViewListener;

	public interface ScrollViewsListener{
		public void onScrollChanged(SwipeHorizontalView scrollView, int x, int y,int oldX, int oldY);
		public void onScrollToBottom(SwipeHorizontalView scrollView);
	}
	
	public SwipeHorizontalView(Context context) {
		super(context);
	}
	
	public SwipeHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeHorizontalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setOnScrollViewListener(ScrollViewsListener scrollViewListener){
		this.scrollViewListener = scrollViewListener;
	}
	
	/**
	 * getWidth()+x >= computeHorizontalScrollRange(),表示滑动到最右端
	 */
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if(scrollViewListener != null) scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		// With width 300 and scroll range 500, any x of 200 or more counts as the end; the
		// callback fires on each scroll event there, not just once.
		if(scrollViewListener != null) if(getWidth() + x >= computeHorizontalScrollRange()) scrollViewListener.onScrollToBottom(this);
	}
	
	//重写computeScrollDeltaToGetChildRectOnScreen方法，避免自动滑动到focused的view
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
	    // A zero delta means focus changes never scroll the content.
	    return 0;
	}
}
