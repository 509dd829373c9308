/*
 * Gathers the data for a home screen: a bean balance, a flag for whether the bean game can be
 * played, and lists of timed specials, followed shops, customers and two kinds of featured
 * entries. It also holds a registered-user count and one Products object. It only stores
 * references, so each getter returns what was last set, or null or false before that.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

public class HomeBean {

    /**
     * The balance is held as text, so no numeric range or default applies; it is null until set.
     */
    private String mbeanBalance;
    private boolean ableToPlayBeanGame;//是否可以玩撸羊毛游戏
    private List<MBeanSpecials> mBeanSpecials;//限时特惠
    private List<Shops> shops;//关注店铺
    private String customerCount;//注册人数
    private List<Customers> customers;
    private List<MamhaoFeatured> mamhaoFeatured;//平台推荐
    private List<UserFeatured> userFeatured;//真实买家推荐
    /**
     * Products groups the per-category goods lists, and this field holds only a reference to it.
     */
    private Products products;

    public boolean isAbleToPlayBeanGame() {
        return ableToPlayBeanGame;
    }

    public void setAbleToPlayBeanGame(boolean ableToPlayBeanGame) {
        this.ableToPlayBeanGame = ableToPlayBeanGame;
    }

    /**
     * The lowercase m after get means standard JavaBeans introspection derives the property name
     * mBeanSpecials, which matches the field name.
     */
    public List<MBeanSpecials> getmBeanSpecials() {
        return mBeanSpecials;
    }

    public void setmBeanSpecials(List<MBeanSpecials> mBeanSpecials) {
        this.mBeanSpecials = mBeanSpecials;
    }

    public String getMbeanBalance() {
        return mbeanBalance;
    }

    public void setMbeanBalance(String mbeanBalance) {
        this.mbeanBalance = mbeanBalance;
    }

    public List<Shops> getShops() {
        return shops;
    }

    public void setShops(List<Shops> shops) {
        this.shops = shops;
    }

    public String getCustomerCount() {
        return customerCount;
    }

    public void setCustomerCount(String customerCount) {
        this.customerCount = customerCount;
    }

    public List<Customers> getCustomers() {
        return customers;
    }

    public void setCustomers(List<Customers> customers) {
        this.customers = customers;
    }

    public List<MamhaoFeatured> getMamhaoFeatured() {
        return mamhaoFeatured;
    }

    public void setMamhaoFeatured(List<MamhaoFeatured> mamhaoFeatured) {
        this.mamhaoFeatured = mamhaoFeatured;
    }

    public List<UserFeatured> getUserFeatured() {
        return userFeatured;
    }

    public void setUserFeatured(List<UserFeatured> userFeatured) {
        this.userFeatured = userFeatured;
    }

    public Products getProducts() {
        return products;
    }

    public void setProducts(Products products) {
        this.products = products;
    }
}
