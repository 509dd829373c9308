/*
 * Callback that receives a MyHorizontalScrollView's new and previous scroll offsets.
 */
package cn.valnovia.mamhao.fragment.home.customer;

public interface ScrollViewListener {    
    void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);  
}
