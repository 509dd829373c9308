/*
 * Extends BaseGoodsInfo with list fields whose prices come in mixed types: minPrice is settable
 * text, while proPrice and customPrice are floats.
 */
package cn.valnovia.mamhao.domain;

/**
 * One goods in a list (brand, category, search or shop list). The shop list shows the first
 * non-zero of proPrice, customPrice and retailPrice; other lists show minPrice, which the member's
 * own price (hasOwnPrice 1) may replace.
 */
public class GoodsBasicInfo extends BaseGoodsInfo {

	private String itemNumId;
	private String templateId;
	private int totalSale;
	private String minPrice;
	private int hasOwnPrice;
	/**
	 * Zero means no value for the shop list, which then moves on; proPrice 0 and customPrice 39.9
	 * show 39.9.
	 */
	private float proPrice;
	private float customPrice;

	public String getItemNumId() {
		return itemNumId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public int getTotalSale() {
		return totalSale;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public int getHasOwnPrice() {
		return hasOwnPrice;
	}

	public float getProPrice() {
		return proPrice;
	}

	public float getCustomPrice() {
		return customPrice;
	}
}
