/*
 * The mutable result of a merge. The listed coupon's fields have setters so they can be copied in,
 * while validType, dayDelay and scope have only getters and come from the server's part.
 */
package cn.valnovia.mamhao.domain.coupons;

/**
 * Detail of a card coupon: the server's part (validity rule: validType 0 fixed dates, otherwise
 * dayDelay days after taking it; description; where it applies) merged with the listed coupon's
 * own fields.
 */
public class CartCouponsDetail {
	private String title;
	private String subTitle;
	private String beginDate;
	private String endDate;
	private String qrcode;
	private String ticketId;
	private int source;
	private int status;
	/**
	 * Picks the validity rule. With 0 the coupon runs from beginDate to endDate; otherwise
	 * dayDelay counts from the day it is taken, so dayDelay 30 means valid for 30 days after
	 * taking it.
	 */
	private int validType;
	/**
	 * Primitive int, so it reads 0 until filled.
	 */
	private int dayDelay;
	private String detailDesc;
	/**
	 * Describes where the coupon applies, and is null until filled.
	 */
	private Scope scope;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getValidType() {
		return validType;
	}

	public int getDayDelay() {
		return dayDelay;
	}

	public String getDetailDesc() {
		return detailDesc;
	}

	public void setDetailDesc(String detailDesc) {
		this.detailDesc = detailDesc;
	}

	public Scope getScope() {
		return scope;
	}
}
