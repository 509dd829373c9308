/*
 * Carries the reply to an order comment: a message, a success code kept as a String, and two award
 * counts, gbCount and mcCount.
 */
package cn.valnovia.mamhao.domain;

/**
 * 订单商品评论后返回的M豆和GB
 */

public class OrderIntegral {

	private String msg;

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

	public int getGbCount() {
		return gbCount;
	}

	public void setGbCount(int gbCount) {
		this.gbCount = gbCount;
	}

	public int getMcCount() {
		return mcCount;
	}

	public void setMcCount(int mcCount) {
		this.mcCount = mcCount;
	}

	/**
	 * Declared after the accessors, which Java allows; both counts read 0 until set.
	 */
	private int gbCount;

	private int mcCount;

}
