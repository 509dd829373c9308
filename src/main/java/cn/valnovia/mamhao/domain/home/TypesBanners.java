/*
 * Holds a list of BannerBase entries, which is filled through the constructor or the setter and
 * read back through the getter.
 */
package cn.valnovia.mamhao.domain.home;

import java.util.List;

public class TypesBanners {
    private List<BannerBase> goodsTypeBanners;

    public TypesBanners(List<BannerBase> mbs) {
        // Stores the caller's list reference as is, so later changes to that list show here.
        this.goodsTypeBanners = mbs;
    }

    public TypesBanners() {
    }

    public List<BannerBase> getGoodsTypeBanners() {
        return goodsTypeBanners;
    }

    public void setGoodsTypeBanners(List<BannerBase> goodsTypeBanners) {
        this.goodsTypeBanners = goodsTypeBanners;
    }
}
