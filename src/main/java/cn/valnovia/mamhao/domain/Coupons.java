/*
 * The voucher record of the old coupon list. It is read-only except for the public selected flag.
 */
package cn.valnovia.mamhao.domain;

/**
 * One voucher of the member (old coupon list). selected is the chooser's checkmark.
 */
public class Coupons {

	private String voucherId;
	private int voucherType;
	/**
	 * Money values arrive as text, so callers parse them before any arithmetic.
	 */
	private String voucherMoney;
	private String voucherAmount;
	private String apply;
	private String beginDate;
	private String endDate;
	/** see utils.CouponsStatus */
	private int status;
	/**
	 * Public and writable, unlike the other fields, so a list can flip it without a setter.
	 */
	public boolean selected;

	public String getVoucherId() {
		return voucherId;
	}

	public int getVoucherType() {
		return voucherType;
	}

	/** 满多少可用 */
	public String getVoucherMoney() {
		return voucherMoney;
	}

	/** 面额 */
	public String getVoucherAmount() {
		return voucherAmount;
	}

	/** 适用范围 */
	public String getApply() {
		return apply;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public int getStatus() {
		return status;
	}
}
