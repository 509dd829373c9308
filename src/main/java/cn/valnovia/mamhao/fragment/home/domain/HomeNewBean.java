/*
 * Serializable data holder for one home-page block: its layout type, its list of items, and two
 * values set on the client to mark the row kind and the channel.
 */
package cn.valnovia.mamhao.fragment.home.domain;

import java.io.Serializable;
import java.util.List;

/**
 * One block of the home page as /V3/home/base/queryMainPage.htm lists it: its layout type (3 the
 * navigation tabs, -1 the block heights, 4 a second-level section header, 18/14/21 ... content
 * layouts) and its items. typeitem and erjidaohang are set by the list screens: the row kind
 * (SECTION or ITEM) and the second-level channel the row belongs to (0 none).
 */
public class HomeNewBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/** typeitem of a pinned section header row */
	public static final int SECTION = 1;
	/** typeitem of a content row */
	public static final int ITEM = 0;

	/**
	 * Public, and also reachable through getType and setType.
	 */
	public int type;
	/**
	 * Has a getter and no setter, so nothing in this class changes it.
	 */
	String lastModifyTime;
	List<MainBeans> data;
	int typeitem;
	int erjidaohang;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLastModifyTime() {
		return lastModifyTime;
	}

	public List<MainBeans> getData() {
		return data;
	}

	public void setData(List<MainBeans> data) {
		this.data = data;
	}

	public int getTypeitem() {
		return typeitem;
	}

	public void setTypeitem(int typeitem) {
		this.typeitem = typeitem;
	}

	public int getErjidaohang() {
		return erjidaohang;
	}

	public void setErjidaohang(int erjidaohang) {
		this.erjidaohang = erjidaohang;
	}
}
