/*
 * The three coupon states the list shows, each with a display label. initCouponsStatus maps server
 * codes 1, 2 and 4 to them and maps any other code to unused.
 */
package cn.valnovia.mamhao.fragment.coupons.util;

public enum CouponsType {

	WIATUSE("未使用"),USED("已使用"),WXPIRE("已过期");
	
	public  String value;
	
	private CouponsType(String value){
		this.value = value;
	}
	
	public static CouponsType initCouponsStatus(int status){
		CouponsType type;
		
		switch (status) {
		case 1:
			type = WIATUSE;
			break;
		case 2:
			type = USED;
			break;
		case 4:
			type = WXPIRE;
			break;

		default:
			type = WIATUSE;
			break;
		}
		
		return type;
	}
}
