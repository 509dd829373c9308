/*
 * Holds one int, typesss, next to two static int markers, 0 and 1, that are not final.
 */
package cn.valnovia.mamhao.fragment.home.domain;

public class MonthNewsBeans {
	public static int ITEM = 0;
	public static int SECTION = 1;
	int typesss;
	public int getTypesss() {
		return typesss;
	}
	public void setTypesss(int typesss) {
		this.typesss = typesss;
	}
}
