/*
 * Groups the three filter option lists as received. Nothing here initialises them, so any of them
 * can be null.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

/**
 * What a goods list can be filtered by: brands, age ranges (as codes) and categories.
 */
public class GoodsScreening {

	private List<Brands> brands;
	/**
	 * Ages are plain strings, while brands and types have their own classes.
	 */
	private List<String> ages;
	private List<ScreeningTypes> types;

	public List<Brands> getBrands() {
		return brands;
	}

	public List<String> getAges() {
		return ages;
	}

	public List<ScreeningTypes> getTypes() {
		return types;
	}
}
