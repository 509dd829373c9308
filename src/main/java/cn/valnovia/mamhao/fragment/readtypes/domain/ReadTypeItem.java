/*
 * One left-column category: bigPhaseId becomes its content fragment's request parameter, and
 * isDefultSelect picks the page shown first; ReadTypeFragment makes sure one item is flagged.
 */
package cn.valnovia.mamhao.fragment.readtypes.domain;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

public class ReadTypeItem {
	
	public int bigPhaseId;//大类标签id
	public String bigPhaseName;//大类标签名称
	public String selectedIcon;//选中的图标
	public String unSelectedIcon;//未选中的图标
	public String selectedTextColor;//选中的文字颜色
	public String unSelectedTextColor;//未选中的文字颜色
	public boolean isDefultSelect;//默认是否选中
	
	@Override
	public String toString() {
		return ObjectAnalyzer.toString(this);
	}
}
