/*
 * A read-only pair of a banner picture and the link it opens.
 */
package cn.valnovia.mamhao.domain;

/**
 * The feature banner of the old home page: its picture and the web page it opens.
 */
public class FocusBean {

	private String pic;
	private String link;

	public String getPic() {
		return pic;
	}

	public String getLink() {
		return link;
	}
}
