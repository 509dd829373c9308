/*
 * Mutable settings for one swipe menu: context, menu type and delete flag.
 */
package cn.valnovia.mamhao.fragment.physicalstore.util;

import android.content.Context;

public class SwipeMenuOption {
	
	public Context mContext;
	public int menuType;
	public boolean isDelete;
	public SwipeMenuOption(Context mContext) {
		super();
		this.mContext = mContext;
	}
}
