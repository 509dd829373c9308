/*
 * Pairs the list of cart rows for a buy-again request with one OrderComment, each exposed through
 * a getter and setter.
 */
package cn.valnovia.mamhao.domain;

import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartDetails;

import java.util.List;

public class BuyAgainData {
	private List<ShoppingCartDetails> rows;
	private OrderComment comment;
	/**
	 * 再次购买(一键购买)商品列表
	 * */
	public List<ShoppingCartDetails> getRows() {
		return rows;
	}

	public void setRows(List<ShoppingCartDetails> rows) {
		this.rows = rows;
	}

	/**
	 * 再次购买
	 * */
	public OrderComment getComment() {
		return comment;
	}

	public void setComment(OrderComment comment) {
		this.comment = comment;
	}

}
