/*
 * Pairs a list of HomeNewBean entries with a lastModifyTime string; the setters store the given
 * references as they are, with no checks.
 */
package cn.valnovia.mamhao.fragment.home.domain;

import java.util.List;

public class MainBeanTwo {
	String lastModifyTime;
	List<HomeNewBean> data;
	public String getLastModifyTime() {
		return lastModifyTime;
	}
	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}
	public List<HomeNewBean> getData() {
		return data;
	}
	public void setData(List<HomeNewBean> data) {
		this.data = data;
	}
	
	
}
