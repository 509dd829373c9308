/*
 * A read-only pair of a numeric delivery-way id and its display name.
 */
package cn.valnovia.mamhao.domain;

/**
 * A delivery way offered on the crowdfunding order page.
 */
public class DeliveryWay {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
