/*
 * Wraps one list of BannerBase entries. The list constructor stores the caller's reference, and
 * the default constructor leaves it null until setDiamondBanners is called.
 */
package cn.valnovia.mamhao.domain.home;

import java.util.List;

public class DiamonsBanners {
	private List<BannerBase> diamondBanners;
	public DiamonsBanners() {
		super();
	}
	public DiamonsBanners(List<BannerBase> diamondBanners) {
		super();
		this.diamondBanners = diamondBanners;
	}
	public List<BannerBase> getDiamondBanners() {
		return diamondBanners;
	}
	public void setDiamondBanners(List<BannerBase> diamondBanners) {
		this.diamondBanners = diamondBanners;
	}

	
}
