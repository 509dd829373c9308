/*
 * Image that draws a checked or unchecked icon, dimmed or not, from two flags. Every setter
 * redraws through showState, and only setIsChecked calls the listener, and only when the value
 * really changes.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.valnovia.mamhao.R;

/**
 * Check mark image whose state the page sets (setIsChecked) on its own click handling. A change of
 * state is told to the OnStatusChangeListener. setUnabled(true) greys it out.
 */
public class MyCheckBox extends ImageView {

	public interface OnStatusChangeListener {
		void change(boolean isChecked);
	}

	private boolean isChecked;
	private boolean isUnabled;
	private OnStatusChangeListener onStatusChangeListener;

	public MyCheckBox(Context context) {
		super(context);
		// Each constructor draws the starting unchecked, fully opaque state, so an icon shows even
		// if no setter is ever called.
		showState();
	}

	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		showState();
	}

	public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		showState();
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean checked) {
		// The change is worked out before the flag is overwritten. Setting the same value again
		// redraws but calls no listener, and the listener runs after the icon already shows the
		// new state.
		boolean changed = this.isChecked != checked;
		this.isChecked = checked;
		showState();
		if (changed && onStatusChangeListener != null) {
			onStatusChangeListener.change(checked);
		}
	}

	/** true: shown greyed out (the page ignores its clicks). */
	public void setUnabled(boolean unabled) {
		// Only the look changes; the view still receives clicks.
		this.isUnabled = unabled;
		showState();
	}

	public boolean isUnabled() {
		return isUnabled;
	}

	public void setOnStatusChangeListener(OnStatusChangeListener listener) {
		this.onStatusChangeListener = listener;
	}

	private void showState() {
		setImageResource(isChecked ? R.drawable.mmh_icon_checked_red : R.drawable.mmh_icon_checked_normal);
		// Alpha is 0.4 when greyed and 1 otherwise; the icon still follows the checked flag.
		setAlpha(isUnabled ? 0.4f : 1f);
	}
}
