/*
 * Holds one collected goods item: collect and item ids, picture, name, minimum, maximum, linked
 * and retail prices, labels, a hot flag, formatted sales text and a selection flag. Fields sit
 * behind getters and setters, and toString goes through ObjectAnalyzer.
 */
package cn.valnovia.mamhao.domain.collect;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

import java.util.List;

public class CollectGoods {
	private String collect_id;
	private String ITEM_NUM_ID;
	private String PIC;
	private double MIN_PRICE;
	private double MAX_PRICE;
	private double PRO_PRICE;// 商品关联最低价，用这个
	/**
	 * 所属库
	 */
	private String styleNumId;

	/**
	 * A null field is reported as "0", so callers always get a non-null string.
	 */
	public String getHasOwnPrice() {
		return hasOwnPrice == null ? "0" : hasOwnPrice;
	}

	/**
	 * Returns the stored list itself, so a caller's changes to it show up in this object.
	 */
	public List<Integer> getProTag() {
		return proTag;
	}

	public void setProTag(List<Integer> proTag) {
		this.proTag = proTag;
	}

	public void setHasOwnPrice(String hasOwnPrice) {
		this.hasOwnPrice = hasOwnPrice;
	}

	/**
	 * 标签 是否 有自己的价格 不为0+ 自己的价格生成标签
	 */
	private String hasOwnPrice;
	private List<Integer> proTag;

	public String getStyleNumId() {
		return styleNumId;
	}

	public void setStyleNumId(String styleNumId) {
		this.styleNumId = styleNumId;
	}

	/* 是否选中 */
	public boolean isSelected;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getCollect_id() {
		return collect_id;
	}

	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}

	public String getITEM_NUM_ID() {
		return ITEM_NUM_ID;
	}

	public void setITEM_NUM_ID(String iTEM_NUM_ID) {
		ITEM_NUM_ID = iTEM_NUM_ID;
	}

	public String getPIC() {
		return PIC;
	}

	public void setPIC(String pIC) {
		PIC = pIC;
	}

	public double getMIN_PRICE() {
		return MIN_PRICE;
	}

	public void setMIN_PRICE(double mIN_PRICE) {
		MIN_PRICE = mIN_PRICE;
	}

	public double getMAX_PRICE() {
		return MAX_PRICE;
	}

	public void setMAX_PRICE(double mAX_PRICE) {
		MAX_PRICE = mAX_PRICE;
	}

	public double getPRO_PRICE() {
		return PRO_PRICE;
	}

	public void setPRO_PRICE(double pRO_PRICE) {
		PRO_PRICE = pRO_PRICE;
	}

	private String ITEM_NAME;
	private int ISHOT;

	public String getITEM_NAME() {
		return ITEM_NAME;
	}

	public void setITEM_NAME(String iTEM_NAME) {
		ITEM_NAME = iTEM_NAME;
	}

	public int getISHOT() {
		return ISHOT;
	}

	public void setISHOT(int iSHOT) {
		ISHOT = iSHOT;
	}

	@Override
	public String toString() {
		return ObjectAnalyzer.toString(this);
	}

	private String proLabel; // 商品标签
	/**
	 * Stored as float, while the other prices here are double.
	 */
	private float retailPrice; // 零售价

	public String getProLabel() {
		return proLabel;
	}

	public void setProLabel(String proLabel) {
		this.proLabel = proLabel;
	}

	public float getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(float retailPrice) {
		this.retailPrice = retailPrice;
	}

	private String formartTotalSale;

	public String getFormartTotalSale() {
		return formartTotalSale;
	}

	public void setFormartTotalSale(String formartTotalSale) {
		this.formartTotalSale = formartTotalSale;
	}

}
