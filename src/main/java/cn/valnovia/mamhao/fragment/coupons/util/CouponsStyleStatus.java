/*
 * Style codes read by CouponsAdapter: three colorType values, plus -1 for expired grey.
 */
package cn.valnovia.mamhao.fragment.coupons.util;

public class CouponsStyleStatus {

	public static final int RED_STYLE = 0;
	public static final int PURPLE_STYLE = 1;
	public static final int GREEN_STYLE = 2;
	public static final int WXPIRE_STYLE = -1;
	
}
