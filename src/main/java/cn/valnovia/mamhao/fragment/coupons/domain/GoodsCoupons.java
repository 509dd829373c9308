/*
 * Response wrapper whose only field is a list of Vouchers.
 */
package cn.valnovia.mamhao.fragment.coupons.domain;

import java.util.List;

public class GoodsCoupons
{

/********************************商品优惠券********************************************/
	/**
	 * vouchers (Array[VoucherListItem], optional): 可领优惠券列表
	 */
	public List<Vouchers> vouchers;

}
