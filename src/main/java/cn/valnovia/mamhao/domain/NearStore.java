/*
 * The same class is both answer and element: the outer instance holds datas, and each element
 * holds the shop fields. Nothing here chooses between name and onlineName; callers do.
 */
package cn.valnovia.mamhao.domain;

import cn.valnovia.mamhao.domain.home.Brand;

import java.util.List;

/**
 * Stores near the member for the old home page: the answer holds the stores in datas, each store
 * its name (onlineName first), city, position (gps [lng, lat] as text), picture and brands.
 */
public class NearStore {

	private List<NearStore> datas;
	private String shopId;
	private String name;
	private String onlineName;
	private String cityName;
	/**
	 * An array of text with longitude at index 0 and latitude at index 1. Each value must be
	 * parsed, and the array length is not checked here.
	 */
	private String[] gps;
	private String outPageLogoPic;
	private List<Brand> brands;

	public List<NearStore> getDatas() {
		return datas;
	}

	public String getShopId() {
		return shopId;
	}

	public String getName() {
		return name;
	}

	public String getOnlineName() {
		return onlineName;
	}

	public String getCityName() {
		return cityName;
	}

	public String[] getGps() {
		return gps;
	}

	public String getOutPageLogoPic() {
		return outPageLogoPic;
	}

	public List<Brand> getBrands() {
		return brands;
	}
}
