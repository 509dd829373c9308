/*
 * Holder type that the adapters create and recycle; all view lookups and setters come from
 * CommonViewHolder.
 */
package cn.valnovia.mamhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder of CommonAdapter and the other list adapters (see CommonViewHolder for the lookups).
 */
public class BaseViewHolder extends CommonViewHolder {

	public BaseViewHolder(Context context, ViewGroup parent, int layoutId) {
		super(context, parent, layoutId);
	}

	/**
	 * Returns the holder kept in a recycled row's tag, or inflates a new row when there is none
	 * (or the recycled row was made by another kind of holder).
	 */
	public static BaseViewHolder getHolder(Context context, View convertView,
			ViewGroup parent, int layoutId) {
		// The instanceof test also rejects a null tag, so a row without a holder is inflated anew
		// instead of failing the cast.
		if (convertView != null && convertView.getTag() instanceof BaseViewHolder) {
			return (BaseViewHolder) convertView.getTag();
		}
		return new BaseViewHolder(context, parent, layoutId);
	}
}
