/*
 * The base of SKUGoodsDetail. price is a float, and all three fields are read-only.
 */
package cn.valnovia.mamhao.domain;

/**
 * Price and picture of one SKU.
 */
public class SKUGoodsDetailBase {

	private String itemId;
	private float price;
	private String itemPic;

	public String getItemId() {
		return itemId;
	}

	public float getPrice() {
		return price;
	}

	public String getItemPic() {
		return itemPic;
	}
}
