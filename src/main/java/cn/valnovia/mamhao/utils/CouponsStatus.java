/*
 * Coupon states, each with a display label. initCouponsStatus maps codes 1, 2 and 3 to the three
 * states, and any other code to WIATUSE.
 */
package cn.valnovia.mamhao.utils;

/**
 * <p>
 * Description:优惠券状态
 * </p>
 */

public enum CouponsStatus {
	WIATUSE("未使用"), USED("已使用"), WXPIRE("已过期");
	public String value;

	private CouponsStatus(String value) {
		this.value = value;
	}

	public static CouponsStatus initCouponsStatus(int value) {
		CouponsStatus status;
		switch (value) {
		case 1:
			status = CouponsStatus.WIATUSE;
			break;
		case 2:
			status = CouponsStatus.USED;
			break;
		case 3:
			status = CouponsStatus.WXPIRE;
			break;

		default:
			status = CouponsStatus.WIATUSE;
			break;
		}
		return status;
	}

}
