/*
 * Wraps the list of collected brands, and its string form comes from ObjectAnalyzer.
 */
package cn.valnovia.mamhao.domain.collect;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

import java.util.List;

public class CollectBrandList {
	private List<BrandInfo> collectlist;

	public List<BrandInfo> getCollectlist() {
		return collectlist;
	}

	public void setCollectlist(List<BrandInfo> collectlist) {
		this.collectlist = collectlist;
	}

	@Override
	public String toString() {
		return ObjectAnalyzer.toString(this);
	}

}
