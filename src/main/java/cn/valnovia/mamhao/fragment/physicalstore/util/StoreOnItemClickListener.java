/*
 * Callback receiving the position and view of a clicked item.
 */
package cn.valnovia.mamhao.fragment.physicalstore.util;

import android.view.View;

public interface StoreOnItemClickListener {
	
	public void onItemClickListener(int position,View view);

}
