/*
 * Wraps a list of GuessLikeGoods under data, with an empty constructor and one that takes the
 * list.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

public class GuessLikeLists {
	private List<GuessLikeGoods> data;

	public GuessLikeLists() {

	}

	/**
	 * Keeps the caller's list reference as given.
	 */
	public GuessLikeLists(List<GuessLikeGoods> data) {
		this.data = data;
	}

	public List<GuessLikeGoods> getData() {
		return data;
	}

	public void setData(List<GuessLikeGoods> data) {
		this.data = data;
	}

}
