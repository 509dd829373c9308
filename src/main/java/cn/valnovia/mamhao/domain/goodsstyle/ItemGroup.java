/*
 * Bean for a group of ItemProduct entries with identifying and price strings attached; every
 * getter and setter passes the value straight through.
 */
package cn.valnovia.mamhao.domain.goodsstyle;

import java.util.List;

public class ItemGroup {

	private String reservedNo;
	private String levelId;
	private String proPrice;
	/**
	 * The caller's list is stored as given, so later changes to that list change what getItems
	 * returns.
	 */
	private List<ItemProduct> items;
	private String derate;
	public List<ItemProduct> getItems() {
		return items;
	}
	public void setItems(List<ItemProduct> items) {
		this.items = items;
	}
	public String getReservedNo() {
		return reservedNo;
	}
	public void setReservedNo(String reservedNo) {
		this.reservedNo = reservedNo;
	}
	public String getLevelId() {
		return levelId;
	}
	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}
	public String getProPrice() {
		return proPrice;
	}
	public void setProPrice(String proPrice) {
		this.proPrice = proPrice;
	}
	public String getDerate() {
		return derate;
	}
	public void setDerate(String derate) {
		this.derate = derate;
	}
	
	
}
