/*
 * Declares callbacks that pass list scroll state and scroll heights, tagged with a page position,
 * between holders.
 */
package cn.valnovia.mamhao.fragment.userhome;

import android.widget.AbsListView;

public interface ScrollTabHolder {
    void adjustScroll(int scrollHeight);
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,int pagePosition);
    void upordown(int scrollHeight);
}
