/*
 * Holds a list of GoldBanners. Each GoldBanners can itself hold a nested list, so this is the
 * outermost level of that tree; the list is null until set.
 */
package cn.valnovia.mamhao.domain.home;

import java.util.List;

public class GoldBannerGroup {

	private	List<GoldBanners> goldBannerGroup;
	
	public GoldBannerGroup() {
		super();
	}

	public GoldBannerGroup(List<GoldBanners> goldBannerGroup) {
		super();
		this.goldBannerGroup = goldBannerGroup;
	}

	public List<GoldBanners> getGoldBannerGroup() {
		return goldBannerGroup;
	}

	public void setGoldBannerGroup(List<GoldBanners> goldBannerGroup) {
		this.goldBannerGroup = goldBannerGroup;
	}

	
	
}
