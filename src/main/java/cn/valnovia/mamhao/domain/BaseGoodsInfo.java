/*
 * Holds the display fields of one goods item: name, picture, two prices, two lists of integer tags
 * and a preformatted sales total.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

public class BaseGoodsInfo {
	private String itemName;
	private String goodsPic;
	/**
	 * Prices are floats, so amounts such as 19.9 are stored only approximately and should be
	 * rounded before display or comparison.
	 */
	private float price;
	private float retailPrice;
	/**
	 * Tag lists hold integer codes whose meanings are not defined in this class; both stay null
	 * until set.
	 */
	private List<Integer> customTag;
	private List<Integer> proTag;
	private String formartTotalSale;

	public List<Integer> getCustomTag() {
		return customTag;
	}

	public void setCustomTag(List<Integer> customTag) {
		this.customTag = customTag;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getGoodsPic() {
		return goodsPic;
	}

	public void setGoodsPic(String goodsPic) {
		this.goodsPic = goodsPic;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(float retailPrice) {
		this.retailPrice = retailPrice;
	}

	public List<Integer> getProTag() {
		return proTag;
	}

	public void setProTag(List<Integer> proTag) {
		this.proTag = proTag;
	}

	public String getFormartTotalSale() {
		return formartTotalSale;
	}

	public void setFormartTotalSale(String formartTotalSale) {
		this.formartTotalSale = formartTotalSale;
	}

}
