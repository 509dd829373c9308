/*
 * A Button with a checked look and a disabled look, each set by the caller; touching the button
 * changes neither state.
 */
package cn.valnovia.mamhao.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import cn.valnovia.mamhao.R;

@SuppressLint("AppCompatCustomView")
public class MyCheckedButton extends Button {

    private boolean isChecked = false;

    /**
     * True means usable and is the default; only setUnabled(false) changes the look.
     */
    private boolean isUnabled = true;

    public MyCheckedButton(Context context) {
        super(context);
        setIsChecked(isChecked);
    }

    public MyCheckedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setIsChecked(isChecked);
    }

    public MyCheckedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIsChecked(isChecked);
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Switches the background only and leaves the text color alone. After setUnabled(false), a
     * later call keeps the fixed disabled text color while the background returns to the checked
     * or normal one.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
        if (isChecked) {
            setBackgroundResource(R.drawable.bg_checked_button_choosed);
        } else {
            setBackgroundResource(R.drawable.bg_checked_button_normal);
        }
    }

    /**
     * Passing true only stores the flag and leaves the current background and text color as they
     * are. Neither value changes isChecked.
     */
    public void setUnabled(boolean isUnabled){
        this.isUnabled = isUnabled;
        if(!isUnabled){
            setBackgroundResource(R.drawable.bg_checked_button_unabled);
            setTextColor(Color.parseColor("#cccccc"));
        }
    }

    public boolean isUnabled(){
        return this.isUnabled;
    }
}
