/*
 * Describes a delivery option by id, name, delivery time and shop info in public fields. toString
 * delegates to ObjectAnalyzer.
 */
package cn.valnovia.mamhao.domain;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

import java.io.Serializable;

public class Delivery implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;

	public String name;

	public DeliveryTime deliveryTime;

	public ShopInfo shopInfo;

	@Override
	public String toString() {
		// The printed form depends entirely on ObjectAnalyzer, not on code in this class.
		return ObjectAnalyzer.toString(this);
	}
}
