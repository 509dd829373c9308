/*
 * Aggregates the home page payload: a bean balance and a customer count held as strings, several
 * lists of domain types, a Products block and a game flag. Every accessor reads or writes its
 * field directly, so an unset list or Products value comes back null. The Products block carries
 * its own category lists and needs setChildProducts called before its array view is used.
 */
package cn.valnovia.mamhao.domain.home;

import cn.valnovia.mamhao.domain.Customers;
import cn.valnovia.mamhao.domain.MBeanSpecials;
import cn.valnovia.mamhao.domain.MamhaoFeatured;
import cn.valnovia.mamhao.domain.Shops;
import cn.valnovia.mamhao.domain.UserFeatured;

import java.util.List;

/**首页主数据
 * @FileName:cn.valnovia.mamhao.domain.home.HomeBean.java
 * 
 */
public class HomeBean {

	/**
	 * Kept as a string rather than a number, so any arithmetic on the balance needs a parse first.
	 */
	private String mbeanBalance;
	private List<Shops> shops;
	/**
	 * Also a string, so callers format or parse it themselves.
	 */
	private String customerCount;
	private List<Customers> customers;
	private List<UserFeatured> userFeatured;
	private List<MamhaoFeatured> mamhaoFeatured;
	private Products products;//商品
	private List<MBeanSpecials> mBeanSpecials;
	/**
	 * A primitive boolean with an is-prefixed getter, so it reads false until
	 * setAbleToPlayBeanGame runs.
	 */
	private boolean ableToPlayBeanGame;
	public boolean isAbleToPlayBeanGame() {
		return ableToPlayBeanGame;
	}
	public void setAbleToPlayBeanGame(boolean ableToPlayBeanGame) {
		this.ableToPlayBeanGame = ableToPlayBeanGame;
	}
	/**
	 * The accessor names keep the lowercase m after get and set, matching the field; tools that
	 * derive property names from getters see them under that spelling.
	 */
	public List<MBeanSpecials> getmBeanSpecials() {
		return mBeanSpecials;
	}
	public void setmBeanSpecials(List<MBeanSpecials> mBeanSpecials) {
		this.mBeanSpecials = mBeanSpecials;
	}
	public String getMbeanBalance() {
		return mbeanBalance;
	}
	public void setMbeanBalance(String mbeanBalance) {
		this.mbeanBalance = mbeanBalance;
	}
	public List<Shops> getShops() {
		return shops;
	}
	public void setShops(List<Shops> shops) {
		this.shops = shops;
	}
	public String getCustomerCount() {
		return customerCount;
	}
	public void setCustomerCount(String customerCount) {
		this.customerCount = customerCount;
	}
	public List<Customers> getCustomers() {
		return customers;
	}
	public void setCustomers(List<Customers> customers) {
		this.customers = customers;
	}
	public List<MamhaoFeatured> getMamhaoFeatured() {
		return mamhaoFeatured;
	}
	public void setMamhaoFeatured(List<MamhaoFeatured> mamhaoFeatured) {
		this.mamhaoFeatured = mamhaoFeatured;
	}
	public List<UserFeatured> getUserFeatured() {
		return userFeatured;
	}
	public void setUserFeatured(List<UserFeatured> userFeatured) {
		this.userFeatured = userFeatured;
	}
	/**
	 * Returns the same Products object that was set, not a copy, so changes made through it show
	 * up here.
	 */
	public Products getProducts() {
		return products;
	}
	public void setProducts(Products products) {
		this.products = products;
	}
	
}
