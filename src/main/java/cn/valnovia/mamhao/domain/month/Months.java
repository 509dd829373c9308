/*
 * Pairs a month number with its display label; both are read-only.
 */
package cn.valnovia.mamhao.domain.month;

/**
 * One month of the baby's age the purchase plan can show, with its label.
 */
public class Months {
	private int month;
	private String monthDes;

	public int getMonth() {
		return month;
	}

	public String getMonthDes() {
		return monthDes;
	}
}
