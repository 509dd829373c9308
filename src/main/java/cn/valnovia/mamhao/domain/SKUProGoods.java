/*
 * Extends GoodsSpec with a float display price and a picture. Both added fields are read-only.
 */
package cn.valnovia.mamhao.domain;

/**
 * One SKU of a promotion goods: its specs (from GoodsSpec), price shown and picture.
 */
public class SKUProGoods extends GoodsSpec {

	private float showPrice;
	private String itemPic;

	public float getShowPrice() {
		return showPrice;
	}

	public String getItemPic() {
		return itemPic;
	}
}
