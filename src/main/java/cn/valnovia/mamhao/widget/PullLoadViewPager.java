/*
 * Uses the last page of a ViewPager as a pull-to-load area. setPullLoadAttr gives the page count
 * and a pixel distance, and the listener installed in init bounces back from the last page and
 * records how far the second-to-last page has been dragged. When the finger lifts, onTouchEvent
 * calls onScrollFinish if that distance was reached.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PullLoadViewPager extends ViewPager {
    private int xPosition;

    private int pageCount;
    private int finishXPos;

    private OnPageScrollListener onPageScrollListener;

    public PullLoadViewPager(Context context) {
        super(context);
        init();
    }

    public PullLoadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setPullLoadAttr(int pageCount, int finishXPos) {
        this.pageCount = pageCount;
        this.finishXPos = finishXPos;
    }

    public void setOnLoadListener(OnPageScrollListener onLoadListener) {
        this.onPageScrollListener = onLoadListener;
    }

    private void init() {
        setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == pageCount - 1) {//如果是最后一个页面，则返回上一个页面
                    // Selecting the last page jumps straight back, so that page is only seen while
                    // dragging.
                    PullLoadViewPager.this.setCurrentItem(pageCount - 2);
                } else {
                    if (onPageScrollListener != null) {
                        onPageScrollListener.onPageSelected(position);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == pageCount - 2) {//如果是倒数第二个页面，则记录滑动位置
                    xPosition = positionOffsetPixels;
                }
                if (onPageScrollListener != null) {
                    onPageScrollListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP ) {
            //如果是手指放开，判断是否到了滑动完成的距离
            if (xPosition >= finishXPos && onPageScrollListener != null) {
                onPageScrollListener.onScrollFinish();
            }
        }
        return super.onTouchEvent(event);
    }

    public interface OnPageScrollListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onScrollFinish();
    }


}
