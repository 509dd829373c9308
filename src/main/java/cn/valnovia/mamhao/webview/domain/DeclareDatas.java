/*
 * Wraps a list of ShopServieLabel items behind a getter and setter, and the setter stores the
 * given list itself without copying it.
 */
package cn.valnovia.mamhao.webview.domain;

import cn.valnovia.mamhao.fragment.physicalstore.domain.ShopServieLabel;

import java.util.List;

public class  DeclareDatas {
	private List<ShopServieLabel>  data;

	public List<ShopServieLabel> getData() {
		return data;
	}

	public void setData(List<ShopServieLabel> data) {
		this.data = data;
	}
	
}
