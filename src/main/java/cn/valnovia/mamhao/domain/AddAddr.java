/*
 * Holds the reply to an add-address request: a message, a success code and the id of the new
 * delivery address, each a plain string with a getter and setter.
 */
package cn.valnovia.mamhao.domain;

public class AddAddr {
	private String msg;
	private String deliveryAddrId;
	/**
	 * Named with an underscore, so its accessors are getSuccess_code and setSuccess_code.
	 */
	private String success_code;

	public String getSuccess_code() {
		return success_code;
	}

	public void setSuccess_code(String success_code) {
		this.success_code = success_code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getDeliveryAddrId() {
		return deliveryAddrId;
	}

	public void setDeliveryAddrId(String deliveryAddrId) {
		this.deliveryAddrId = deliveryAddrId;
	}
}
