/*
 * Wraps the home page icon list. Both the constructor and the setter store the caller's reference,
 * and the list is null by default.
 */
package cn.valnovia.mamhao.domain.home;

import java.util.List;

/**首页icons图
 * @FileName:cn.valnovia.mamhao.domain.home.HomeIcons.java
 *
 */
public class HomeIcons {
	/**
	 * 首页icons图
	 */
	private List<BannerBase> icons;
	public HomeIcons() {
		super();
	}
	public HomeIcons(List<BannerBase> icons) {
		super();
		this.icons = icons;
	}
	public List<BannerBase> getIcons() {
		return icons;
	}
	public void setIcons(List<BannerBase> icons) {
		this.icons = icons;
	}
	
}
