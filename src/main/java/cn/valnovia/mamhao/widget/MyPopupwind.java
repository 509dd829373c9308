/*
 * A full-width, content-height popup that inflates a layout, lets a listener fill in or replace
 * it, and hosts the result in a vertical LinearLayout. The listener's getView runs once in the
 * constructor, and its dismiss runs after each dismissal, including the one triggered by the Menu
 * key while the popup is showing.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class MyPopupwind extends PopupWindow {

	private Context mContext;
	private LinearLayout linearLayout;
	private OnPopCreateViewListener onPopCreateViewListener;

	@SuppressWarnings("deprecation")
	public MyPopupwind(Context context, int layoutRid, OnPopCreateViewListener onPopCreateViewListener) {
		super(context);
		mContext = context;
		linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, the layout's own root layout params are dropped, so the wrapping
		// LinearLayout's default params size it once it is added.
		View view = inflater.inflate(layoutRid, null);
		this.onPopCreateViewListener = onPopCreateViewListener;
		// The listener must be non-null here, and whatever it returns is what gets added, not
		// necessarily the inflated view.
		view = onPopCreateViewListener.getView(view, linearLayout);
		linearLayout.addView(view);
		setContentView(linearLayout);

		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Window focus plus touch-mode focus on the wrapper let it receive the key events that the
		// listener below checks.
		setFocusable(true);
		linearLayout.setFocusableInTouchMode(true);
		linearLayout.setOnKeyListener(new View.OnKeyListener() {	
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if(keyCode == KeyEvent.KEYCODE_MENU && isShowing()){
					dismiss();
					flag = true;
				}
				return flag;
			}
		});
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		if(onPopCreateViewListener!=null)
			onPopCreateViewListener.dismiss();
	}

	public interface OnPopCreateViewListener {
		
		public  View getView(View contentView,View parentView);
		
		public void dismiss();

	}

}
