/*
 * Wraps the list of collected stores, and its string form comes from ObjectAnalyzer.
 */
package cn.valnovia.mamhao.domain.collect;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

import java.util.List;

public class CollectStoreList {
	private List<StoreInfo> collectlist;

	public List<StoreInfo> getCollectlist() {
		return collectlist;
	}

	public void setCollectlist(List<StoreInfo> collectlist) {
		this.collectlist = collectlist;
	}

	@Override
	public String toString() {
		return ObjectAnalyzer.toString(this);
	}

}
