/*
 * A mutable pairing of a section kind with its option list, built and changed through the setters.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

/**
 * One section of the filter screen: its kind (1 brands, 0 ages, 2 categories) and its choices.
 */
public class GoodsScreeningTypeData {

	/**
	 * A plain int code with no check, so any value is stored as given.
	 */
	private int type;
	private List<GoodsScreeningData> data;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<GoodsScreeningData> getData() {
		return data;
	}

	public void setData(List<GoodsScreeningData> data) {
		this.data = data;
	}
}
