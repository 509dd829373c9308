/*
 * Public mutable fields for one favourite store entry, plus a selection flag.
 */
package cn.valnovia.mamhao.domain.favourite;

public class StoreInfo {

	public String img;
	public String shopName;
	public String shopAddress;
	public double lng;
	public double lat;
	public boolean isSelected;

}
