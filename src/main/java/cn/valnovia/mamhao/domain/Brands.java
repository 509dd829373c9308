/*
 * A read-only brand entry for a filter list: its id, display name and logo.
 */
package cn.valnovia.mamhao.domain;

/**
 * A brand offered as a filter.
 */
public class Brands {

	private String bId;
	private String bName;
	private String bLogo;

	public String getbId() {
		return bId;
	}

	public String getbName() {
		return bName;
	}

	public String getbLogo() {
		return bLogo;
	}
}
