/*
 * Supplies row holders for list adapters, reusing the holder kept in a recycled row's tag, and
 * adds a public field for a per-row SKUUtils.MySKUAdapter.
 */
package cn.valnovia.mamhao.dialog.sku.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.dialog.sku.SKUUtils;

public class SkuViewHolder extends BaseViewHolder {
	public SKUUtils.MySKUAdapter skuAdapter;

	public static BaseViewHolder getHolder(Context context, View convertView,
			ViewGroup parent, int layoutId) {
		return getHolder_2(context, convertView, parent, layoutId);
	}

	public SkuViewHolder(Context context, ViewGroup parent, int layoutId) {
		super(context, parent, layoutId);
	}

	public static SkuViewHolder getHolder_2(Context context, View convertView,
			ViewGroup parent, int layoutId) {
		// A non-null convertView must carry a SkuViewHolder as its tag, or the cast throws
		// ClassCastException.
		return convertView == null ? new SkuViewHolder(context, parent,
				layoutId) : (SkuViewHolder) convertView.getTag();
	}
}
