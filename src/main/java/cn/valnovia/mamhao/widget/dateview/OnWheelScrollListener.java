package cn.valnovia.mamhao.widget.dateview;

/**
 * Wheel scrolled listener interface.
 * <p>This is a scroll listener interface, that can be used
 * to get notifications whenever wheel scrolling is started or finished.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
