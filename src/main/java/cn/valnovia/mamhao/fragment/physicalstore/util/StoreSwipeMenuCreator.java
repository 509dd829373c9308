/*
 * Sets isDelete on a swipe menu option when its menuType is 1 or 2, leaving options of any other
 * type untouched.
 */
package cn.valnovia.mamhao.fragment.physicalstore.util;

import android.content.Context;

public class StoreSwipeMenuCreator implements SwipeMenuOptionCreater{
	
	private Context mContext;
	public StoreSwipeMenuCreator(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public void create(SwipeMenuOption menu) {
		switch(menu.menuType){
		case 1:
			menu.isDelete = true;
			break;
		case 2:
			menu.isDelete = true;
			break;
		}
		
	}

}
