/*
 * Wraps the JSON key isShopList as a list of boxed integers.
 */
package cn.valnovia.mamhao.domain.recommend;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendStore {
	@SerializedName("isShopList")
	public List<Integer> isShopList;
}
