/*
 * Group-buying component: a ShoppingCartCompoent that also carries its own cartCompoents list of
 * ShoppingCartItem entries.
 */
package cn.valnovia.mamhao.domain.shoppingcart;

import java.util.List;

/**
 * 团购商品详情
 */
public class ShoppingCartGroupData extends ShoppingCartCompoent {
    private List<ShoppingCartItem> cartCompoents;

    public List<ShoppingCartItem> getCartCompoents() {
        return cartCompoents;
    }

    public void setCartCompoents(List<ShoppingCartItem> cartCompoents) {
        this.cartCompoents = cartCompoents;
    }
}
