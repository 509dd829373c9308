/*
 * Holds the label fields that every read list item inherits.
 */
package cn.valnovia.mamhao.fragment.readhome.domain;

public abstract class LabelBase{
	public String labelId;
	public String labelPic;
	public String labelName;
	public String labelColor;
	public int labelTemplate;
}
