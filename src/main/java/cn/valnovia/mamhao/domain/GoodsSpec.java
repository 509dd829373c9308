/*
 * Links an item id to its list of cart specs and an on-shelf flag that starts true.
 */
package cn.valnovia.mamhao.domain;

import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartGoodsSpec;

import java.util.List;

public class GoodsSpec {

	private String itemId;
	/**
	 * false：下架
	 */
	private boolean isUp = true;

	private List<ShoppingCartGoodsSpec> spec;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public List<ShoppingCartGoodsSpec> getSpec() {
		return spec;
	}

	public void setSpec(List<ShoppingCartGoodsSpec> spec) {
		this.spec = spec;
	}

	/**
	 * The boolean getter is isUp and the setter is setUp, so bean-style mapping sees a property
	 * called up rather than isUp.
	 */
	public boolean isUp() {
		return isUp;
	}

	public void setUp(boolean isUp) {
		this.isUp = isUp;
	}

	@Override
	public String toString() {
		// Prints the spec list through its own toString, so the output depends on
		// ShoppingCartGoodsSpec.
		return "GoodsSpec [itemId=" + itemId + ", isUp=" + isUp + ", spec=" + spec + "]";
	}

}
