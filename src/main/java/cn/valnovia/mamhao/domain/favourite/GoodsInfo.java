/*
 * Public mutable fields for one favourite goods entry, with every price held as a string.
 */
package cn.valnovia.mamhao.domain.favourite;

public class GoodsInfo {
	public String img;
	public String description;
	public String recommend;
	public String price;
	public String original_price;
	public String disCount;
	public boolean isSelected;
}
