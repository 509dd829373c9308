/*
 * A toast whose view is a single TextView built in code: white 14sp text on a rounded, translucent
 * black background, padded in dp. setText is overridden to write into that TextView, because
 * Toast's own setText works only on views made by makeText.
 */
package cn.valnovia.mamhao.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A reusable toast: one instance per screen whose text is changed and shown again, so a new
 * message replaces the one on screen instead of queueing behind it.
 */
public class MyToast extends Toast {

	private final TextView textView;

	public MyToast(Context context) {
		super(context);
		textView = new TextView(context);
		int padH = CommonUtils.dip2px(context, 16);
		int padV = CommonUtils.dip2px(context, 10);
		textView.setPadding(padH, padV, padH, padV);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		GradientDrawable bg = new GradientDrawable();
		// Alpha 0xCC makes the background about 80% opaque.
		bg.setColor(0xCC000000);
		bg.setCornerRadius(CommonUtils.dip2px(context, 6));
		textView.setBackgroundDrawable(bg);
		setView(textView);
		setDuration(Toast.LENGTH_SHORT);
	}

	@Override
	public void setText(CharSequence s) {
		textView.setText(s);
	}

	@Override
	public void setText(int resId) {
		textView.setText(resId);
	}
}
