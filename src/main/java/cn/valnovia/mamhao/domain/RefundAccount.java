/*
 * Mutable refund account record: a type, a bean count as an int, a price as a double, an account
 * string, a refund flag, a flag for including the mail price and a delivery-way code. Values are
 * stored and returned as given, so numbers start at 0 and booleans at false.
 */
package cn.valnovia.mamhao.domain;

public class RefundAccount {

	private int type;

	private int mbean;
	
	private double price;

	private String account;

	private boolean isRefund;

	private boolean containMailPrice;
	
	private int deliveryWay;

	public boolean isContainMailPrice() {
		return containMailPrice;
	}

	public void setContainMailPrice(boolean containMailPrice) {
		this.containMailPrice = containMailPrice;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getMbean() {
		return mbean;
	}

	public void setMbean(int mbean) {
		this.mbean = mbean;
	}

	public int getType() {
		return type;
	}

	public int getDeliveryWay() {
		return deliveryWay;
	}

	public void setDeliveryWay(int deliveryWay) {
		this.deliveryWay = deliveryWay;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * The accessor pair isRefund/setRefund exposes the JavaBeans property refund, not isRefund.
	 */
	public boolean isRefund() {
		return isRefund;
	}

	public void setRefund(boolean isRefund) {
		this.isRefund = isRefund;
	}

}
