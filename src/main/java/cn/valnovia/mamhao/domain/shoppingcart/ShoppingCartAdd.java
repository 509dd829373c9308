/*
 * Result of adding goods to the cart: the cart id, a message and a success code held as a String,
 * so callers compare its text rather than a boolean.
 */
package cn.valnovia.mamhao.domain.shoppingcart;

/**
 * 加入购物车
 */
public class ShoppingCartAdd {

    private String cartId;// 购物车ID
    private String msg;// 提示信息
    private String success_code;// 是否返回成功

    public String getSuccess_code() {
        return success_code;
    }

    public void setSuccess_code(String success_code) {
        this.success_code = success_code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

}
