/*
 * Static helpers over Android SharedPreferences: reads return a fixed default when a key is
 * missing, writes commit at once, and every method but one saveToSP overload uses the CONFIG file.
 * The address helpers store a DeliveryAddr's fields under fixed keys in that same file.
 */
package cn.valnovia.mamhao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valnovia.mamhao.domain.DeliveryAddr;

/**
 * 本地配置: 默认写在 "config" 文件(MamaHaoApi 监听它的变化来更新登录信息)。
 */
public class SharedPreference {

	public static final String CONFIG = "config";

	private static SharedPreferences sp(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * A missing key reads as the empty string, 0 or false, which cannot be told apart from those
	 * values stored.
	 */
	public static String getString(Context context, String key) {
		return sp(context, CONFIG).getString(key, "");
	}

	public static int getInt(Context context, String key) {
		return sp(context, CONFIG).getInt(key, 0);
	}

	public static boolean getBoolean(Context context, String key) {
		return sp(context, CONFIG).getBoolean(key, false);
	}

	public static void saveToSP(Context context, String key, String value) {
		// commit writes before returning, and its success result is dropped.
		sp(context, CONFIG).edit().putString(key, value).commit();
	}

	public static void saveToSP(Context context, String key, boolean value) {
		sp(context, CONFIG).edit().putBoolean(key, value).commit();
	}

	public static void saveToSP(Context context, String key, int value) {
		sp(context, CONFIG).edit().putInt(key, value).commit();
	}

	/** 其它类型(如经纬度)按字符串保存 */
	public static void saveToSP(Context context, String key, Object value) {
		// The ternary has type String, so this calls the String overload; a null value is put as
		// null, which SharedPreferences treats as removing the key.
		saveToSP(context, key, value == null ? null : String.valueOf(value));
	}

	/**
	 * The only overload that writes to another file, while the getters here read only CONFIG.
	 */
	public static void saveToSP(String fileName, Context context, String key, boolean value) {
		sp(context, fileName).edit().putBoolean(key, value).commit();
	}

	/** 保存默认收货地址 */
	public static void saveAddrData(Context context, DeliveryAddr addr) {
		if (addr == null) {
			return;
		}
		sp(context, CONFIG).edit()
				.putString("deliveryAddrId", addr.getDeliveryAddrId())
				.putString("areaId", addr.getAreaId())
				.putString("province", addr.getProvince())
				.putString("city", addr.getCity())
				.putString("area", addr.getArea())
				.putString("lat", addr.getLat())
				.putString("lng", addr.getLng())
				.commit();
	}

	public static void clearAddrData(Context context) {
		// Only deliveryAddrId is removed; the area, city and coordinate keys stay.
		sp(context, CONFIG).edit().remove("deliveryAddrId").commit();
	}
}
