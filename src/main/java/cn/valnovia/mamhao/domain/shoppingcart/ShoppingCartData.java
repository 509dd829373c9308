/*
 * A whole cart for one member: its _id and memberId, valid shops in data and invalid ones in
 * invalid (both lists of ShoppingCartShopData), a ShoppingCartPrice and the activity list. Every
 * field stays null until set.
 */
package cn.valnovia.mamhao.domain.shoppingcart;

import java.util.List;

public class ShoppingCartData {
    private String _id;
    private List<ShoppingCartShopData> data;
    private List<ShoppingCartShopData> invalid;
    private String memberId;
    private ShoppingCartPrice price;
    private List<ShoppingCartGoodsActivity> activity;

    /**
     * The accessors keep the field's leading underscore, so bean-property tools see a property
     * named _id.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public List<ShoppingCartShopData> getData() {
        return data;
    }

    public void setData(List<ShoppingCartShopData> data) {
        this.data = data;
    }

    public List<ShoppingCartShopData> getInvalid() {
        return invalid;
    }

    public void setInvalid(List<ShoppingCartShopData> invalid) {
        this.invalid = invalid;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public ShoppingCartPrice getPrice() {
        return price;
    }

    public void setPrice(ShoppingCartPrice price) {
        this.price = price;
    }

    public List<ShoppingCartGoodsActivity> getActivity() {
        return activity;
    }

    public void setActivity(List<ShoppingCartGoodsActivity> activity) {
        this.activity = activity;
    }
}
