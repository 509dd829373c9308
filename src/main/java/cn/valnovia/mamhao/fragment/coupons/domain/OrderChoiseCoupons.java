package cn.valnovia.mamhao.fragment.coupons.domain;

import java.io.Serializable;

/**
 * Serializable so it can be passed in an Intent or Bundle; holds a chosen coupon's id and
 * description.
 */
public class OrderChoiseCoupons implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	
	/**
	 * voucherId (string, optional): 优惠券id ,
	 * voucherDes (string, optional): 优惠券描述
	 */
	
	
	public String voucherId;
	public String voucherDes;

}
