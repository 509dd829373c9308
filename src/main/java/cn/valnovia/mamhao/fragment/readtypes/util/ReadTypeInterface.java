/*
 * Contract between ReadTypeAction and its caller: it supplies a Context and receives each
 * category-list result with a success flag.
 */
package cn.valnovia.mamhao.fragment.readtypes.util;

import android.content.Context;

import cn.valnovia.mamhao.fragment.readtypes.domain.GetReadTypeList;

public interface ReadTypeInterface {

	/**
	 * ReadTypeAction calls this with a non-null list and true on a typed success, and with null
	 * and false otherwise.
	 */
	public void updateReadTypeDatas(GetReadTypeList readTypeList, boolean isFilter);
	public Context getActivity();
}
