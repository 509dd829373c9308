/*
 * Top-level wrapper whose only content is the list of StyleGroup entries, null until set.
 */
package cn.valnovia.mamhao.domain.goodsstyle;

import java.util.List;

public class StyleGroups{
	private List<StyleGroup> proGroups;

	public List<StyleGroup> getProGroups() {
		return proGroups;
	}

	public void setProGroups(List<StyleGroup> proGroups) {
		this.proGroups = proGroups;
	}
}
