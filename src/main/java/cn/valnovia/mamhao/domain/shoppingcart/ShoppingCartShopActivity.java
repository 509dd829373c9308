package cn.valnovia.mamhao.domain.shoppingcart;

/**
 * A shop's or company's promotion in the cart (element of ShoppingCartAllActivity.shop/company).
 * Nothing in the app reads its fields yet.
 */
public class ShoppingCartShopActivity {
}
