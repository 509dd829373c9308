/*
 * Callback contract for filling in a given SwipeMenuOption's settings.
 */
package cn.valnovia.mamhao.fragment.physicalstore.util;

public interface SwipeMenuOptionCreater {
	
	public void create(SwipeMenuOption menu);

}
