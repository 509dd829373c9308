/*
 * Extends CommonAdapter with one extra value: the least width, in pixels, that each wrapping SKU
 * button gets, converted from a fixed dp size.
 */
package cn.valnovia.mamhao.dialog.sku.util;

import android.content.Context;
import android.util.TypedValue;

import cn.valnovia.mamhao.adapter.CommonAdapter;

import java.util.List;

/**
 * Adapter of a CustomListView (the wrapping rows of SKU value buttons). Items are built as in
 * CommonAdapter; getMinWidth is the width every button gets at least.
 */
public abstract class CustomAdapter<T> extends CommonAdapter<T> {

	/** Buttons narrower than this are widened to it, in dp. */
	private static final int MIN_WIDTH_DP = 60;

	public CustomAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	/** The smallest width of an item, in px. */
	public int getMinWidth() {
		// Converted with the current display density on each call, so on a density of 2.0 the 60
		// dp give 120 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_WIDTH_DP,
				mContext.getResources().getDisplayMetrics());
	}
}
