/*
 * Mutable holder for refund details: an int type plus a bean amount, price, refund method, arrival
 * date and mail-price marker, the last five held as strings. Accessors pass values through with no
 * defaults or parsing.
 */
package cn.valnovia.mamhao.domain;

public class PayRefund {

	private int type;

	private String mBean;
	
	private String price;

	private String refundWay;

	private String dateArrival;

	

	private String containMailPrice;
	
	

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The getmBean/setmBean names keep the lowercase m, so JavaBeans introspection reports the
	 * property as mBean.
	 */
	public String getmBean() {
		return mBean;
	}

	public void setmBean(String mBean) {
		this.mBean = mBean;
	}

	public String getContainMailPrice() {
		return containMailPrice;
	}

	public void setContainMailPrice(String containMailPrice) {
		this.containMailPrice = containMailPrice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRefundWay() {
		return refundWay;
	}

	public void setRefundWay(String refundWay) {
		this.refundWay = refundWay;
	}

	public String getDateArrival() {
		return dateArrival;
	}

	public void setDateArrival(String dateArrival) {
		this.dateArrival = dateArrival;
	}

}
