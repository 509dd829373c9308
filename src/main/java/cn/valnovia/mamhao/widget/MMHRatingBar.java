/*
 * Pins touches near the left edge to a fixed rating. A touch whose x is less than offset pixels
 * sets the rating to limitNum, 1 by default, and all other touches get RatingBar's normal
 * handling. For example, with offset 40, a tap at x 25 sets rating 1.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RatingBar;

public class MMHRatingBar extends RatingBar {

    private int limitNum = 1;

    private int offset = 40;

    public MMHRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MMHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MMHRatingBar(Context context) {
        super(context);
    }

    public void setLimitNum(int limitNum, int offset) {
        this.limitNum = limitNum;
        this.offset = offset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag;

        if (event.getX() < offset) {
            setRating(limitNum);
            flag = true;
        } else {
            flag = super.onTouchEvent(event);
        }

        return flag;
    }

}
