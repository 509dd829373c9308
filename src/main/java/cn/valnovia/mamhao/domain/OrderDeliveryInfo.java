/*
 * Read-only receiver details, all plain text. The address is one string, not split into parts.
 */
package cn.valnovia.mamhao.domain;

/**
 * The receiver of an order: name, phone and address.
 */
public class OrderDeliveryInfo {

	private String deliveryName;
	private String deliveryPhone;
	private String deliveryAddr;

	public String getDeliveryName() {
		return deliveryName;
	}

	public String getDeliveryPhone() {
		return deliveryPhone;
	}

	public String getDeliveryAddr() {
		return deliveryAddr;
	}
}
