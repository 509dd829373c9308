/*
 * Per-item price record read from the JSON keys itemId, retailPrice and minPrice, the same field
 * names RecommendGoods carries.
 */
package cn.valnovia.mamhao.domain.recommend;

import com.google.gson.annotations.SerializedName;

public class RecommendSelfDefinePrice {
	@SerializedName("itemId")
	public int itemId;
	@SerializedName("retailPrice")
	public float retailPrice;
	@SerializedName("minPrice")
	public float minPrice;
}
