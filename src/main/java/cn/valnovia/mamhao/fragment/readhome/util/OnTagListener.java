package cn.valnovia.mamhao.fragment.readhome.util;

import android.view.View;

/**
 * Called with the clicked avatar or label view and the item position in the list.
 */
public interface OnTagListener {
	/*
	 * View 标签/头像  int 点击的列表位置
	 */
	public void onTagListener(View view,int tagPosition);
}
