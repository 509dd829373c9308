/*
 * Wraps the list of collected goods, and its string form comes from ObjectAnalyzer.
 */
package cn.valnovia.mamhao.domain.collect;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

import java.util.List;

public class CollectGoodsList {
	private List<CollectGoods> collectlist;

	public List<CollectGoods> getCollectlist() {
		return collectlist;
	}

	public void setCollectlist(List<CollectGoods> collectlist) {
		this.collectlist = collectlist;
	}

	@Override
	public String toString() {
		return ObjectAnalyzer.toString(this);
	}

}
