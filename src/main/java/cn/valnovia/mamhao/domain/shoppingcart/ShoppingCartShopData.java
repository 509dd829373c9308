package cn.valnovia.mamhao.domain.shoppingcart;

/**
 * One shop's part of the cart (element of ShoppingCartData.data/invalid). Nothing in the app
 * reads its fields yet.
 */
public class ShoppingCartShopData {
}
