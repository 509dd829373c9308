/*
 * Holds a store answer in one type: the outer object carries the list in data, and each element
 * uses the remaining fields. Every value is kept as text, coordinates and distance included.
 */
package cn.valnovia.mamhao.domain.coupons;

import java.util.List;

/**
 * Stores where a coupon can be used: the answer holds them in data, each store its id, name,
 * address, position and distance in metres (text).
 */
public class CouponsStore {
	private List<CouponsStore> data;
	private String shopId;
	private String shopName;
	private String address;
	private String distance;
	private String lat;
	/**
	 * lat and lng are strings, so they must be parsed before any map or distance math.
	 */
	private String lng;

	public List<CouponsStore> getData() {
		return data;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getAddress() {
		return address;
	}

	public String getDistance() {
		return distance;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
