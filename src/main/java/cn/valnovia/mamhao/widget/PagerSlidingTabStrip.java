/*
 * Subclass that adds no behaviour, so the strip can be referenced from this package while all
 * drawing and paging come from the superclass.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of fragment.home.customer under the name the user home page uses.
 */
public class PagerSlidingTabStrip extends cn.valnovia.mamhao.fragment.home.customer.PagerSlidingTabStrip {

	public PagerSlidingTabStrip(Context context) {
		super(context);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
