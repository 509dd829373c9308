/*
 * Plain holder for one int type, read and written through its accessors.
 */
package cn.valnovia.mamhao.fragment.home.domain;

public class GoldNewBean {
	
	int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
}
