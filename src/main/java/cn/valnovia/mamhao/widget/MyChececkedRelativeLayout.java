/*
 * A RelativeLayout that shows either a checked or an unchecked background. The state changes only
 * when a caller uses setIsChecked, because no touch handling is added.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.valnovia.mamhao.R;

public class MyChececkedRelativeLayout extends RelativeLayout {
    private boolean isChecked = false;

    /**
     * Each constructor paints the unchecked background, since the field starts false.
     */
    public MyChececkedRelativeLayout(Context context) {
        super(context);
        setIsChecked(isChecked);
    }

    public MyChececkedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setIsChecked(isChecked);
    }

    public MyChececkedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIsChecked(isChecked);
    }

    public boolean isChecked(){
        return isChecked;
    }

    /**
     * Changes only this layout's background; the child views keep their own look.
     */
    public void setIsChecked(boolean isChecked){
        this.isChecked = isChecked;
        if(isChecked){
            setBackgroundResource(R.drawable.bg_checked_relativelayout_choosed);
        }else{
            setBackgroundResource(R.drawable.bg_checked_relativelayout_normal);
        }
    }
}
