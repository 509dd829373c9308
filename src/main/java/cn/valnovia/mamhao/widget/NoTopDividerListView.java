/*
 * Extends the swipe-menu list with a drawDivider method that paints the list's divider drawable
 * into the given bounds for every child index except 0.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class NoTopDividerListView extends SwipeMenuListView {

    public NoTopDividerListView(Context context) {
        super(context);
    }

    public NoTopDividerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTopDividerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    void drawDivider(Canvas canvas, Rect bounds, int childIndex) {
        if (childIndex != 0) {
            Drawable divider = getDivider();
            divider.setBounds(bounds);
            divider.draw(canvas);
        }
    }
}
