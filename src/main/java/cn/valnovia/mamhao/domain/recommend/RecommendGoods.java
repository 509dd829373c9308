/*
 * Data for one recommended goods item: most fields are read from JSON through Gson's
 * @SerializedName keys. The boolean flags, minPrice, page and count carry no key and are set
 * through the constructors or assigned directly.
 */
package cn.valnovia.mamhao.domain.recommend;

import com.google.gson.annotations.SerializedName;

public class RecommendGoods {
	@SerializedName("brandId")
	public int brandId;
	@SerializedName("checkStatus")
	public int checkStatus;
	public int end;
	@SerializedName("formartTotalSale")
	public String formartTotalSale;
	@SerializedName("hasOwnPrice")
	public int hasOwnPrice;
	@SerializedName("inCity")
	public int inCity;
	@SerializedName("itemId")
	public int itemId;
	@SerializedName("itemName")
	public String itemName;
	@SerializedName("pic")
	public String pic;
	@SerializedName("price")
	public float price;
	@SerializedName("proLabel")
	public String proLabel;
	@SerializedName("retailPrice")
	public float retailPrice;
	public float minPrice;// 特卖价格, 由 RecommendSelfDefinePrice 填入
	public int start;
	@SerializedName("styleNumId")
	public int styleNumId;
	@SerializedName("title")
	public String title;
	@SerializedName("totalSale")
	public long totalSale;

	public boolean isLoad = false;// 是否已加载模特相关
	public boolean isLoadShop = false;// 是否加载店铺相关
	public boolean isShop = false;// 是否已收藏

	public boolean isLoadSelfDefinePrice = false;// 是否加载特卖价格相关

	@SerializedName("useType")
	public int useType;
	public int page;
	public int count;

	/**
	 * Gson creates objects through a no-arg constructor when one exists, so items decoded from
	 * JSON start with isLoad true and the other three flags false.
	 */
	public RecommendGoods() {
		super();
		isLoad = true;
		isLoadShop = false;
		isLoadSelfDefinePrice = false;
		isShop = false;
	}

	/**
	 * Builds an item that carries only the given isLoad, useType, page and count; every
	 * JSON-backed field keeps its default of 0 or null.
	 */
	public RecommendGoods(boolean isLoad, int useType, int page, int count) {
		super();
		this.isLoad = isLoad;
		this.useType = useType;
		this.page = page;
		this.count = count;
		isLoadShop = false;
		isLoadSelfDefinePrice = false;
		isShop = false;
	}
}
