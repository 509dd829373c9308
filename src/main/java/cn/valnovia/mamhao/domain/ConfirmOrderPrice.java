/*
 * A serializable price row with a name, an amount and a reduce flag, readable only through
 * getters.
 */
package cn.valnovia.mamhao.domain;

import java.io.Serializable;

/**
 * One row of an order's price breakdown (goods total, discounts, freight, ...). reduce marks rows
 * that are taken off the total.
 */
public class ConfirmOrderPrice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private double price;
	private boolean reduce;

	public ConfirmOrderPrice() {
	}

	/**
	 * Leaves reduce false; nothing in this class sets it to true.
	 */
	public ConfirmOrderPrice(String name, double price) {
		this.name = name;
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public boolean isReduce() {
		return reduce;
	}
}
