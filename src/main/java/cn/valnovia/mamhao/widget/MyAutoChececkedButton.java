/*
 * A Button that flips a checked state each time a touch is released, showing the state by
 * switching text color and background between two looks.
 */
package cn.valnovia.mamhao.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import cn.valnovia.mamhao.R;

@SuppressLint("AppCompatCustomView")
public class MyAutoChececkedButton extends Button{

	private boolean isChecked = false;

	public MyAutoChececkedButton(Context context) {
		super(context);
		init();
	}

	public MyAutoChececkedButton(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		init();
	}

	public MyAutoChececkedButton(Context context, AttributeSet attrs) {
		super(context,attrs);
		init();

	}
	/**
	 * Runs after the field initializers, so it paints the unchecked look. Padding is cleared after
	 * the background is set, so any padding from the layout or from the drawable is removed.
	 */
	private void init(){
		setIsChecked(isChecked);
		setPadding(0, 0, 0, 0);
	}

	public  boolean isChecked(){
		return isChecked;
	}

	public void setIsChecked(boolean isChecked){
		this.isChecked = isChecked;
		if(isChecked){
			setTextColor(getResources().getColor(R.color.C21));
			setBackgroundResource(R.drawable.bg_checked_button_choosed);
		}else{
			setTextColor(getResources().getColor(R.color.common_color_gray));
			setBackgroundResource(R.drawable.bg_checked_button_normal);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Flips on every ACTION_UP, even when the finger is lifted outside the button. The flip
		// happens before super handles the event, so a click listener already sees the new state.
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(isChecked){
				isChecked = false;
				setIsChecked(isChecked);
			}else{
				isChecked = true;
				setIsChecked(isChecked);
			}
		}
		return super.onTouchEvent(event);
	}
}
