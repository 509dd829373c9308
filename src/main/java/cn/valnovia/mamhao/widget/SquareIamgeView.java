/*
 * Measures an ImageView whose height is forced to equal its measured width.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView as tall as it is wide.
 */
public class SquareIamgeView extends ImageView {

	public SquareIamgeView(Context context) {
		super(context);
	}

	public SquareIamgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareIamgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec for both sides measures a square. setMeasuredDimension then sets
		// the height to the width in case the image made them differ.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
