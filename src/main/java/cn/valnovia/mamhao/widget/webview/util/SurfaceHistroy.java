/*
 * Holds one browser visit as it is handed to HistoryDao, with its time fixed when the object is
 * made.
 */
package cn.valnovia.mamhao.widget.webview.util;

/**
 * One visited page of the in-app browser: the address as typed (dzmc, 地址名称) and the address
 * loaded, with the time of the visit.
 */
public class SurfaceHistroy {

	private String dzmc;
	private String realAddress;
	/**
	 * There is no setter, so the visit time is when this object was created, not when it is saved.
	 */
	private long time = System.currentTimeMillis();

	public String getDzmc() {
		return dzmc;
	}

	public void setDzmc(String dzmc) {
		this.dzmc = dzmc;
	}

	public String getRealAddress() {
		return realAddress;
	}

	public void setRealAddress(String realAddress) {
		this.realAddress = realAddress;
	}

	public long getTime() {
		return time;
	}
}
