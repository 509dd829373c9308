/*
 * Builds a horizontal, clickable row: a label that takes the spare width and a fixed arrow text
 * after it. The label's text is read from the android:text attribute in the constructor and can
 * later be read or replaced with getText and setText.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tappable row: a label (the android:text given in the layout, or setText) and a "›" at the
 * right end, leading to a detail page.
 */
public class TextLinear extends LinearLayout {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final TextView tvLabel;

	public TextLinear(Context context) {
		this(context, null);
	}

	public TextLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);

		tvLabel = new TextView(context);
		tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvLabel.setTextColor(Color.parseColor("#333333"));
		// Width 0 with weight 1 lets the label fill the row and pushes the arrow to the right end.
		addView(tvLabel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		TextView arrow = new TextView(context);
		arrow.setText("›");
		arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		arrow.setTextColor(Color.parseColor("#999999"));
		addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		if (attrs != null) {
			// A resource reference gives a nonzero id, which is resolved through the resources. A
			// literal string gives 0 and is read as raw text instead.
			int res = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
			if (res != 0) {
				tvLabel.setText(res);
			} else {
				// If the attribute is missing this passes null, which leaves the label empty.
				tvLabel.setText(attrs.getAttributeValue(ANDROID_NS, "text"));
			}
		}
	}

	public void setText(CharSequence text) {
		tvLabel.setText(text);
	}

	public CharSequence getText() {
		return tvLabel.getText();
	}
}
