/*
 * Contract for a vertically scrolling view: callbacks, scrolling to an offset, reporting it, and
 * an interception parent.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.view.ViewGroup;

public interface Scrollable {

    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    void scrollVerticallyTo(int scrollY);

    int getCurrentScrollY();

    void setTouchInterceptionViewGroup(ViewGroup viewGroup);

}
