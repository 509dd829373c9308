/*
 * One group of PruductStyle entries with description and derate text attached. StyleGroups holds a
 * list of these, giving the tree StyleGroups, then StyleGroup, then PruductStyle.
 */
package cn.valnovia.mamhao.domain.goodsstyle;

import java.util.List;

public class StyleGroup {
	private String desc;
	/**
	 * Null until setPros runs; the list reference is kept as passed.
	 */
	private List<PruductStyle> pros;
	private String proDesc;
	private String derate;
	
	public String getDerate() {
		return derate;
	}
	public void setDerate(String derate) {
		this.derate = derate;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getProDesc() {
		return proDesc;
	}
	public void setProDesc(String proDesc) {
		this.proDesc = proDesc;
	}
	public List<PruductStyle> getPros() {
		return pros;
	}
	public void setPros(List<PruductStyle> pros) {
		this.pros = pros;
	}	
	
}
