/*
 * Concrete read list item tied to ReadStageData; its toString comes from ObjectAnalyzer.
 */
package cn.valnovia.mamhao.fragment.readhome.domain;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

public class ReadHomeItems extends ReadItemBase<ReadStageData> {
	@Override
	public String toString() {
		return ObjectAnalyzer.toString(this);
	}
}
