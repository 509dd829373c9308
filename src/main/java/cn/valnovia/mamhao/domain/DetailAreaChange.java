/*
 * Holds the seller name, service tags and arrival time that change with the area; GoodsDeatil has
 * setters for the same three fields.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

/**
 * The area-dependent part of a goods detail, fetched again when the delivery area changes.
 */
public class DetailAreaChange {

	private String shop;
	private List<GoodsTag> goodsTag;
	private DeliveryTime deliveryTime;

	public String getShop() {
		return shop;
	}

	public List<GoodsTag> getGoodsTag() {
		return goodsTag;
	}

	public DeliveryTime getDeliveryTime() {
		return deliveryTime;
	}
}
