/*
 * Top-level recommendation result decoded through Gson: a cityNumId, a count list of per-style
 * totals as RecommendStyleType, and the content list of RecommendGoods items.
 */
package cn.valnovia.mamhao.domain.recommend;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RecommendProduct {
	@SerializedName("cityNumId")
	private int cityNumId;
	@SerializedName("count")
	private List<RecommendStyleType> count;
	/**
	 * Starts as an empty ArrayList, so a new object or one decoded from JSON without a content key
	 * returns an empty list, while count stays null in the same case.
	 */
	@SerializedName("content")
	private List<RecommendGoods> content = new ArrayList<RecommendGoods>();

	public List<RecommendStyleType> getCount() {
		return count;
	}

	public void setCount(List<RecommendStyleType> count) {
		this.count = count;
	}

	public List<RecommendGoods> getContent() {
		return content;
	}

	public void setContent(List<RecommendGoods> content) {
		this.content = content;
	}

	public int getCityNumId() {
		return cityNumId;
	}

	public void setCityNumId(int cityNumId) {
		this.cityNumId = cityNumId;
	}
}
