/*
 * Bundles a shop name, a ShoppingCartPrice, an int mBean value and a list of QROrderGoodsData
 * entries, with plain accessors.
 */
package cn.valnovia.mamhao.domain;

import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartPrice;

import java.util.List;

/**
 * 二维码图片实体类
 */
public class QROrderData {

	private String shopName;
	private ShoppingCartPrice price;
	private int mBean;

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public ShoppingCartPrice getPrice() {
		return price;
	}

	public void setPrice(ShoppingCartPrice price) {
		this.price = price;
	}

	/**
	 * The accessor names keep the lower-case m, as getmBean and setmBean, so bean-style tools read
	 * a property named mBean.
	 */
	public int getmBean() {
		return mBean;
	}

	public void setmBean(int mBean) {
		this.mBean = mBean;
	}

	public List<QROrderGoodsData> getOrderData() {
		return orderData;
	}

	public void setOrderData(List<QROrderGoodsData> orderData) {
		this.orderData = orderData;
	}

	private List<QROrderGoodsData> orderData;

}
