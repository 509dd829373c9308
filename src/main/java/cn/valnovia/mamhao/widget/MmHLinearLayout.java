/*
 * Makes the MmHButton children of a LinearLayout act as a single-choice group. Clicking one button
 * selects it and deselects the others, then reports that button and its child index to the group
 * listener.
 */
package cn.valnovia.mamhao.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MmHLinearLayout extends LinearLayout{

	public interface OnGroupButtonChange{
		public void onGroupButtonChange(MmHButton v,int position);
	}
	public OnGroupButtonChange onGroupButtonChange;


	public MmHLinearLayout(Context context) {
		super(context);
	}
	public MmHLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public MmHLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * Wires only the children present when setOnGroupButtonChange runs, so buttons added later get
	 * no listener. The new listener replaces any the button had, including MmHButton's own toggle,
	 * so a click here selects rather than toggles.
	 */
	void init(){


		for (int i = 0; i < getChildCount(); i++) {

			if (getChildAt(i) instanceof MmHButton){
				// The position counts every child, not only buttons: with a TextView at index 0,
				// the first button reports 1.
				final int position = i;
				getChildAt(i).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						onItemListener((MmHButton)v, position);
					}
				});
			}
		}
	}

	/**
	 * Selection states are updated before the group listener runs, so the listener already sees
	 * them.
	 */
	public void onItemListener(MmHButton v, int position){

		onChangeButtonStatus(position);
		if (onGroupButtonChange != null) {
			onGroupButtonChange.onGroupButtonChange(v, position);
		}
	}

	/**
	 * Each button's setSelected fires its own selection listener, including for the buttons that
	 * are set to unselected.
	 */
	public void onChangeButtonStatus(int position){

		for (int i = 0; i < getChildCount(); i++) {

			if (getChildAt(i) instanceof MmHButton){
				MmHButton child = (MmHButton) getChildAt(i);
				if (position == i) {
					child.setSelected(true);
				}else{
					child.setSelected(false);
				}
			}
		}

	}

	public void setOnGroupButtonChange(OnGroupButtonChange onGroupButtonChange) {
		this.onGroupButtonChange = onGroupButtonChange;
		init();
	}

}
