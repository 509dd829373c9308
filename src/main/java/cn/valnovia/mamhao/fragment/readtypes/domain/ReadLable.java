/*
 * One label in a category grid; the fragment reads labelId, labelTemplate and labelName inherited
 * from LabelBase.
 */
package cn.valnovia.mamhao.fragment.readtypes.domain;

import cn.valnovia.mamhao.fragment.readhome.domain.LabelBase;

public class ReadLable extends LabelBase{

	public int labelOrder;
	public String showClassification;
	public String showTimeLine;
}
