/*
 * Serializable so a shipment can be passed between screens whole. Only the waybill number has a
 * setter; everything else is fixed once filled.
 */
package cn.valnovia.mamhao.domain;

import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartDetails;

import java.io.Serializable;
import java.util.List;

/**
 * One shipment: the courier (platformName / platformCode), the waybill number, its tracking
 * entries and the goods it carries. Passed to the logistics screens under "logis".
 */
public class Logistic implements Serializable {

	/**
	 * The explicit UID keeps the serialized form stable across compatible edits to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String platformName;
	private String platformCode;
	private String waybillNumber;
	/**
	 * These entries are written out with the shipment, which is why LogisticData is Serializable
	 * too.
	 */
	private List<LogisticData> datas;
	/**
	 * These elements are written out with the shipment, so ShoppingCartDetails must be
	 * Serializable at runtime or writing fails.
	 */
	private List<ShoppingCartDetails> goodsList;

	public String getPlatformName() {
		return platformName;
	}

	public String getPlatformCode() {
		return platformCode;
	}

	public String getWaybillNumber() {
		return waybillNumber;
	}

	public void setWaybillNumber(String waybillNumber) {
		this.waybillNumber = waybillNumber;
	}

	/**
	 * 物流跟踪信息
	 */
	public List<LogisticData> getDatas() {
		return datas;
	}

	/**
	 * 包裹中的商品
	 */
	public List<ShoppingCartDetails> getGoodsList() {
		return goodsList;
	}
}
