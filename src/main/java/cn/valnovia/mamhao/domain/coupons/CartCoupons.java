/*
 * A read-only, Serializable coupon record. It has no setters, so its values come only by
 * reflection or deserialization, and it is passed to the detail screen whole.
 */
package cn.valnovia.mamhao.domain.coupons;

import java.io.Serializable;

/**
 * A card coupon as listed; passed to CouponDetailActivity under "coupons". source 2 coupons carry
 * their own detailDesc.
 */
public class CartCoupons implements Serializable {
	/**
	 * The fixed UID keeps a passed coupon readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private String templateId;
	private String voucherId;
	private String ticketId;
	private String qrcode;
	/**
	 * source is a raw int code with no check here, and it reads 0 when unfilled.
	 */
	private int source;
	private String title;
	private String subTitle;
	private String beginDate;
	private String endDate;
	/**
	 * status is a raw int code with no check here, and it reads 0 when unfilled.
	 */
	private int status;
	/**
	 * A plain string that is null until filled.
	 */
	private String detailDesc;

	public String getTemplateId() {
		return templateId;
	}

	public String getVoucherId() {
		return voucherId;
	}

	public String getTicketId() {
		return ticketId;
	}

	public String getQrcode() {
		return qrcode;
	}

	public int getSource() {
		return source;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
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

	public String getDetailDesc() {
		return detailDesc;
	}
}
