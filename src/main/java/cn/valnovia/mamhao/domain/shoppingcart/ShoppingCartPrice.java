/*
 * Holds three float amounts for a cart summary: original price, activity reduction and total.
 * Nothing here computes one from the others, so each is read and written only through its own
 * getter and setter.
 */
package cn.valnovia.mamhao.domain.shoppingcart;

public class ShoppingCartPrice {
	private float originalPrice;// 原价
	private float reducePrice;// 活动降价
	private float totalPrice;// 合计

	public float getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(float originalPrice) {
		this.originalPrice = originalPrice;
	}

	public float getReducePrice() {
		return reducePrice;
	}

	public void setReducePrice(float reducePrice) {
		this.reducePrice = reducePrice;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}

}
