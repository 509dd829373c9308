/*
 * Groups the cart's activity lists into three buckets: shop and company share the
 * ShoppingCartShopActivity element type, while mamhao holds ShoppingCartGoodsActivity.
 */
package cn.valnovia.mamhao.domain.shoppingcart;

import java.util.List;

/**
 * 购物车所有活动商品
 */
public class ShoppingCartAllActivity {
    private List<ShoppingCartShopActivity> shop;
    private List<ShoppingCartShopActivity> company;
    private List<ShoppingCartGoodsActivity> mamhao;

    /**
     * Leaves all three lists null until the setters run.
     */
    public ShoppingCartAllActivity() {

    }

    /**
     * Stores the given list references without copying, so later changes to a caller's list show
     * through this object; null lists are accepted as they are.
     */
    public ShoppingCartAllActivity(List<ShoppingCartShopActivity> shop, List<ShoppingCartShopActivity> company,
                                   List<ShoppingCartGoodsActivity> mamhao) {
        super();
        this.shop = shop;
        this.company = company;
        this.mamhao = mamhao;
    }

    public List<ShoppingCartShopActivity> getShop() {
        return shop;
    }

    public void setShop(List<ShoppingCartShopActivity> shop) {
        this.shop = shop;
    }

    public List<ShoppingCartShopActivity> getCompany() {
        return company;
    }

    public void setCompany(List<ShoppingCartShopActivity> company) {
        this.company = company;
    }

    public List<ShoppingCartGoodsActivity> getMamhao() {
        return mamhao;
    }

    public void setMamhao(List<ShoppingCartGoodsActivity> mamhao) {
        this.mamhao = mamhao;
    }
}
