/*
 * Extends ShoppingCartGroupData, so the component fields come from the parent, and adds read-only
 * goods fields that a single line fills.
 */
package cn.valnovia.mamhao.domain.shoppingcart;

import java.util.List;

/**
 * A cart entry as the cart answer lists it under regularItems / invalidItems: a component
 * (compoentType 1 单品, otherwise a group whose cartCompoents are its lines) with the goods fields
 * of a single line.
 */
public class ShoppingCartInvalid extends ShoppingCartGroupData {

    private String itemId;
    private String templateId;
    private String shopId;
    private boolean isBindShop;// 是否绑定门店
    private String itemName;
    private String itemPic;
    private List<ShoppingCartGoodsSpec> spec;
    /**
     * Display text only; no price is computed from it here.
     */
    private String vipDesc;
    /**
     * An invalid line is the one with 0, and an int field defaults to 0, so a value that was never
     * set also reads as invalid.
     */
    private int invalidStatus;// 失效类型 0失效 1正常

    public String getItemId() {
        return itemId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getShopId() {
        return shopId;
    }

    public boolean isBindShop() {
        return isBindShop;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemPic() {
        return itemPic;
    }

    public List<ShoppingCartGoodsSpec> getSpec() {
        return spec;
    }

    public String getVipDesc() {
        return vipDesc;
    }

    public int getInvalidStatus() {
        return invalidStatus;
    }
}
