/*
 * A borderless button that shows an arrow drawable at its right edge and swaps between the up and
 * down arrow on each finger release, with isExpaned and setisExpaned reading and setting that
 * state. The touch handler toggles first and then passes the event to Button, so click listeners
 * still run and see the new state.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import cn.valnovia.mamhao.R;

@SuppressWarnings("unused")
public class MyExpanedButton extends Button {

	private Drawable imgUp;
	private Drawable imgDown;
	private boolean isExpaned = false;

	public MyExpanedButton(Context context) {
		super(context);
		init(context);
	}

	public MyExpanedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyExpanedButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Both drawables must be loaded before setisExpaned runs, since it places one of them; the
	 * field is still false here, so the down arrow shows first.
	 */
	private void init(Context context) {
		imgUp = context.getResources().getDrawable(R.drawable.ic_folder_up);
		imgDown = context.getResources().getDrawable(R.drawable.ic_folder_down);
		this.setBackgroundResource(android.R.color.transparent);
		setisExpaned(isExpaned);
		this.setPadding(0, 0, 0, 0);

	}

	public boolean isExpaned() {
		return isExpaned;
	}

	public void setisExpaned(boolean isExpaned) {
		this.isExpaned = isExpaned;
		if (isExpaned)
			this.setCompoundDrawablesWithIntrinsicBounds(null, null, imgUp, null);
		else
			this.setCompoundDrawablesWithIntrinsicBounds(null, null, imgDown, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (isExpaned) {
				setisExpaned(false);
			} else {
				setisExpaned(true);
			}
		}
		return super.onTouchEvent(event);
	}
}
