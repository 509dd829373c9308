/*
 * Holds two strings set by the constructor and read through getters; nothing here parses or checks
 * either value, and a null is kept as given.
 */
package cn.valnovia.mamhao.fragment.home.domain;

/**
 * One tab of the home page: its title (for navigation tabs "title,pic") and a tag, empty so far.
 */
public class HomeTopBean {
	String title;
	String tag;

	public HomeTopBean(String title, String tag) {
		this.title = title;
		this.tag = tag;
	}

	public String getTitle() {
		return title;
	}

	public String getTag() {
		return tag;
	}
}
