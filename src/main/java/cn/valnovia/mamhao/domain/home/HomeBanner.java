/*
 * Wraps the top banner list for the home page data. The list is kept by reference from the
 * constructor or setter and is null after the no-argument constructor.
 */
package cn.valnovia.mamhao.domain.home;

import java.util.List;

/**首页主banner图数据实体
 * @FileName:cn.valnovia.mamhao.domain.home.HomeBanner.java
 * 
 */
public class HomeBanner {

	private List<BannerBase> topBanners;

	public List<BannerBase> getTopBanners() {
		return topBanners;
	}

	public void setTopBanners(List<BannerBase> topBanners) {
		this.topBanners = topBanners;
	}

	public HomeBanner() {
		super();
	}

	public HomeBanner(List<BannerBase> topBanners) {
		super();
		this.topBanners = topBanners;
	}

}
