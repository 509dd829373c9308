/*
 * Integer codes for three coupon kinds: coupons, vouchers and cards.
 */
package cn.valnovia.mamhao.fragment.coupons.util;

public class CouponsStatus {

	public static final int COUPONS = 0;
	public static final int VOUCHERS = 1;
	public static final int CARDER = 2;
}
