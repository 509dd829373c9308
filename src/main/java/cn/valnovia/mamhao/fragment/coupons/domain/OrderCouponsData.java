package cn.valnovia.mamhao.fragment.coupons.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable order discount result: the chosen coupons plus the total discount amount.
 */
public class OrderCouponsData implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * discountList (Array[VoucherListItem], optional): 已选择优惠券列表 ,
	 * discount (number, optional): 优惠总价
	 */

	public List<OrderChoiseCoupons> discountList;
	
	public float discount;


}
