/*
 * Reply to a cart price change: a success code held as text, the cart id (spelled cartid here,
 * cartId in ShoppingCartAdd) and a ShoppingCartPrice.
 */
package cn.valnovia.mamhao.domain.shoppingcart;

public class ShoppingCartChangedPrice {
    private String success_code;
    private String cartid;
    private ShoppingCartPrice price;

    public String getSuccess_code() {
        return success_code;
    }

    public void setSuccess_code(String success_code) {
        this.success_code = success_code;
    }

    public String getCartid() {
        return cartid;
    }

    public void setCartid(String cartid) {
        this.cartid = cartid;
    }

    public ShoppingCartPrice getPrice() {
        return price;
    }

    public void setPrice(ShoppingCartPrice price) {
        this.price = price;
    }
}
