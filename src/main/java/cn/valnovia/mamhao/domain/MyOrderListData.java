/*
 * Holds one page of orders in rows, which is null until filled.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

/**
 * One page of the member's orders.
 */
public class MyOrderListData {

	private List<MyOrderData> rows;

	public List<MyOrderData> getRows() {
		return rows;
	}
}
