/*
 * Holds one page of goods plus its paging flags. There are no setters or constructor, so the
 * fields can only be filled by reflection and then read through the getters.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

/**
 * One page of a goods list; nextPageStart is the cursor for the next page.
 */
public class GoodsList {

	private List<GoodsBasicInfo> goodsBasicInfo;
	/**
	 * Primitive int, so it reads 0 until filled, never null.
	 */
	private int nextPageStart;
	private boolean hasNextPage;
	private boolean hasCollectedBrand;

	public List<GoodsBasicInfo> getGoodsBasicInfo() {
		return goodsBasicInfo;
	}

	public int getNextPageStart() {
		return nextPageStart;
	}

	public boolean isHasNextPage() {
		return hasNextPage;
	}

	/**
	 * Whether the member follows the brand of a brand list.
	 */
	public boolean isHasCollectedBrand() {
		return hasCollectedBrand;
	}
}
