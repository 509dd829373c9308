/*
 * Response body for the category list; ReadTypeFragment reads data, and toString delegates to
 * ObjectAnalyzer.
 */
package cn.valnovia.mamhao.fragment.readtypes.domain;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

import java.util.List;

public class GetReadTypeList {
	public int size;//数据总条数
	public List<ReadTypeItem> data;//类型标签
	@Override
	public String toString() {
		return ObjectAnalyzer.toString(this);
	}
}
