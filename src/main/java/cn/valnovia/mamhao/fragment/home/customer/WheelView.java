/*
 * Subclasses the date-view wheel with only its two constructors, so it behaves exactly as that
 * wheel under a name in this package.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The month wheel of MonthSelectDate: the wheel picker of widget.dateview, used with a plain
 * list of strings (setItems, setOffset, setSeletion, OnWheelViewListener).
 */
public class WheelView extends cn.valnovia.mamhao.widget.dateview.WheelView {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
