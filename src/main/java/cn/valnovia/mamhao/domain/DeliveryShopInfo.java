/*
 * A read-only description of a shop for an order: its name, address, opening hours, holiday note
 * and phone number, all as text.
 */
package cn.valnovia.mamhao.domain;

/**
 * The shop an order is delivered from or picked up at.
 */
public class DeliveryShopInfo {

	private String shopName;
	private String addr;
	private String workTime;
	private String holiday;
	private String telephone;

	public String getShopName() {
		return shopName;
	}

	public String getAddr() {
		return addr;
	}

	public String getWorkTime() {
		return workTime;
	}

	public String getHoliday() {
		return holiday;
	}

	public String getTelephone() {
		return telephone;
	}
}
