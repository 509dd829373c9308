/*
 * A read-only bean for the parameters tab. It has no setters or constructor, so every field is
 * filled by reflection, and nothing changes after that.
 */
package cn.valnovia.mamhao.domain;

import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartGoodsSpec;

import java.util.List;

/**
 * The parameters tab of a goods: name, brand, who it is for (styleApplySex 0 通用, 1 男宝宝,
 * 2 女宝宝, 3 宝妈), description, colour, size and further key/value specs.
 */
public class GoodsParam {

	private String itemName;
	private String brandName;
	/**
	 * Primitive int, so a missing value reads as 0, which is the same as the first listed audience
	 * code. Nothing here checks the range.
	 */
	private int styleApplySex;
	private String styleDesc;
	private String colorName;
	private String sizeName;
	/**
	 * The extra specs reuse the shopping-cart spec type. The list is null until filled.
	 */
	private List<ShoppingCartGoodsSpec> spec;

	public String getItemName() {
		return itemName;
	}

	public String getBrandName() {
		return brandName;
	}

	public int getStyleApplySex() {
		return styleApplySex;
	}

	public String getStyleDesc() {
		return styleDesc;
	}

	public String getColorName() {
		return colorName;
	}

	public String getSizeName() {
		return sizeName;
	}

	public List<ShoppingCartGoodsSpec> getSpec() {
		return spec;
	}
}
