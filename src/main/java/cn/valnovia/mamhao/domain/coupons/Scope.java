/*
 * Plain holder for a coupon scope: two string arrays and an int. Each setter keeps the caller's
 * array reference without copying or checking it, and each getter returns that same reference.
 */
package cn.valnovia.mamhao.domain.coupons;

public class Scope {
	/**
	 指定商品类目
	 */
	private String[] divs;


	private int nation;	
	
	/**
	 * 适用款
	 */
	private String[] shops;


	public int getNation() {
		return nation;
	}


	public void setNation(int nation) {
		this.nation = nation;
	}


	public String[] getDivs() {
		return divs;
	}


	public void setDivs(String[] divs) {
		this.divs = divs;
	}


	public String[] getShops() {
		return shops;
	}


	public void setShops(String[] shops) {
		this.shops = shops;
	}
	
}
