/*
 * Holds per-use deduction caps and exchange ratios for three point kinds (gb, mc and mbean), all
 * as ints with getters and setters.
 */
package cn.valnovia.mamhao.domain;

import java.io.Serializable;

public class DiscountLimit implements Serializable {
	/**
	 * Each cap is an int count of points, and it defaults to 0 until set.
	 */
	private int gbIntegralLimit;// 每次最多只能抵扣猫豆使用的数量
	/**
	 * The ratio is an int, so a fractional ratio such as 0.5 cannot be held here.
	 */
	private int gbRatio;// 猫豆兑换比例
	private int mcIntegralLimit;// 每次最多只能抵扣萌宝使用的数量
	private int mcRatio;// 萌宝兑换比例
	private int mbeanLimit;// 每次最多只能抵扣麻豆使用的数量
	private int mbeanRatio;// 麻豆兑换比例

	public int getGbIntegralLimit() {
		return gbIntegralLimit;
	}

	public void setGbIntegralLimit(int gbIntegralLimit) {
		this.gbIntegralLimit = gbIntegralLimit;
	}

	public int getGbRatio() {
		return gbRatio;
	}

	public void setGbRatio(int gbRatio) {
		this.gbRatio = gbRatio;
	}

	public int getMcIntegralLimit() {
		return mcIntegralLimit;
	}

	public void setMcIntegralLimit(int mcIntegralLimit) {
		this.mcIntegralLimit = mcIntegralLimit;
	}

	public int getMcRatio() {
		return mcRatio;
	}

	public void setMcRatio(int mcRatio) {
		this.mcRatio = mcRatio;
	}

	public int getMbeanLimit() {
		return mbeanLimit;
	}

	public void setMbeanLimit(int mbeanLimit) {
		this.mbeanLimit = mbeanLimit;
	}

	public int getMbeanRatio() {
		return mbeanRatio;
	}

	public void setMbeanRatio(int mbeanRatio) {
		this.mbeanRatio = mbeanRatio;
	}

}
