package cn.valnovia.mamhao.domain.shoppingcart;

/**
 * A goods promotion in the cart (element of ShoppingCartData.activity and
 * ShoppingCartAllActivity.mamhao). Nothing in the app reads its fields yet.
 */
public class ShoppingCartGoodsActivity {
}
