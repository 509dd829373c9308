/*
 * Serializable so it can be passed on whole. Only payWay has a setter, so it is the one field code
 * can change after filling.
 */
package cn.valnovia.mamhao.domain;

import java.io.Serializable;

/**
 * What is to be paid for an order batch (or a VIP opening): the batch number, the amount and the
 * pay way. success_code is empty when the server could not prepare the payment.
 */
public class PayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Reads null if never filled, which differs from the empty value the class comment describes,
	 * so a test must handle both.
	 */
	private String success_code;
	private String orderBatchNo;
	private String payWay;
	/**
	 * Held as float, so an amount such as 0.1 is not stored exactly.
	 */
	private float price;

	public String getSuccess_code() {
		return success_code;
	}

	public String getOrderBatchNo() {
		return orderBatchNo;
	}

	/**
	 * The server's orderPayType code, as the pay locks send it back: "4" 支付宝, "2" 微信, "1" 银联
	 * (PayActivity.toServerPayType); empty when the user is to choose (ChoosePayWay's 1/2/3).
	 */
	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public float getPrice() {
		return price;
	}
}
