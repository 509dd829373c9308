/*
 * Read-only courier details for one shop. arriveTime and phone are raw strings, so callers format
 * or use them as they are.
 */
package cn.valnovia.mamhao.domain;

/**
 * 配送信息: the shop's courier bringing an order, and when.
 */
public class OrderShopDeliverInfo {

	private String shopName;
	private String deliveryStaff;
	private String arriveTime;
	private String phone;

	public String getShopName() {
		return shopName;
	}

	public String getDeliveryStaff() {
		return deliveryStaff;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public String getPhone() {
		return phone;
	}
}
