/*
 * Turns integer codes into localized display strings; each method falls back to a default string
 * for any code it does not list.
 */
package cn.valnovia.mamhao.utils;

import android.content.Context;

import cn.valnovia.mamhao.R;

public class AppStutastoString {
	
	public static String getMamState(int ac,Context context){
		String stu = null;
		// Code 1 maps to pin_cat_option2 and code 2 to pin_cat_option1; 0 and every other value
		// give pin_cat_nochoose.
		switch (ac) {
		case 0:
			stu =context.getString(R.string.pin_cat_nochoose);
			break;
		case 1:
			stu =context.getString(R.string.pin_cat_option2);
			break;
		case 2:
			stu =context.getString(R.string.pin_cat_option1);
			break;
		default:
			stu =context.getString(R.string.pin_cat_nochoose);
			break;
		}
		return stu;
	}
	
	public static String getBabySex(int ac,Context context){
		String stu = null;
		switch (ac) {
		case 1:
			stu = context.getString(R.string.theprince);
			break;
		case 2:
			stu = context.getString(R.string.theprincess);
			break;
		default:
			stu =context.getString(R.string.pin_cat_nochoose);
			break;
		}
		return stu;
	}
	
	/**
	 * 优惠券类型 0 代金券 1 邮费减免券
	 */
	public static String getCouponsTypeName(int couponsType,Context context) {
		String typeName;
		// Any type other than 1, negatives included, shows the coupons label.
		switch (couponsType) {
		case 0:
			typeName = context.getString(R.string.coupons);
			break;
		case 1:
			typeName = context.getString(R.string.mailfree);
			break;
		default:
			typeName = context.getString(R.string.coupons);
			break;
		}
		return typeName;
	}
}
