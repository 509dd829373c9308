/*
 * Wraps the list of bottom banner entries. The list-taking constructor and setter keep the
 * caller's list reference, and the no-argument constructor leaves it null.
 */
package cn.valnovia.mamhao.domain.home;

import java.util.List;

/**底部主banner图
 * @FileName:cn.valnovia.mamhao.domain.home.BottomBanner.java
 *
 */
public class BottomBanner {
	/**
	 * 底部banner图
	 */
	private List<BannerBase> bottomBanners;

	public BottomBanner() {
		super();
	}
	public BottomBanner(List<BannerBase> bottomBanners) {
		super();
		this.bottomBanners = bottomBanners;
	}
	public List<BannerBase> getBottomBanners() {
		return bottomBanners;
	}

	public void setBottomBanners(List<BannerBase> bottomBanners) {
		this.bottomBanners = bottomBanners;
	}
	
	
}
