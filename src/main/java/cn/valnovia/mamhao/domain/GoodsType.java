/*
 * A recursive node: data holds children of the same class. A tree of any depth is walked by
 * following getData until it returns null or an empty list.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

/**
 * A goods category or a brand in the category tree; data holds its children. type "0" marks a
 * brand (typeId is then the brand id).
 */
public class GoodsType {

	private String typeId;
	private String name;
	/**
	 * Held as text, so tests must compare strings such as "0", not ints.
	 */
	private String type;
	private String pic;
	private String description;
	/** 1: 已关注该品牌 */
	private int isCollected;
	private List<GoodsType> data;

	public String getTypeId() {
		return typeId;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getPic() {
		return pic;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the raw int. Only 1 has a stated meaning, and an unfilled field gives 0.
	 */
	public int getIsCollected() {
		return isCollected;
	}

	public List<GoodsType> getData() {
		return data;
	}
}
