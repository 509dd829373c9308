// Stand-in for the Easemob chat SDK's size helper: dp/sp to pixels with the screen's density.
package com.easemob.util;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtil {
	public static int sp2px(Context context, float spValue) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}
}
