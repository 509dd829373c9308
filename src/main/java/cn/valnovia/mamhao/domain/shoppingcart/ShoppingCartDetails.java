/*
 * A serializable goods line shared by three order views. Every field is read-only except selected,
 * which setSelected toggles for the buy-again list. itemPrice is a per-unit float, so a line total
 * is itemPrice * quantity, e.g. 12.5 * 2 = 25.0.
 */
package cn.valnovia.mamhao.domain.shoppingcart;

import java.io.Serializable;
import java.util.List;

/**
 * One goods line of an order (as listed for buying again, for comments or in a shipment).
 * selected is the buy-again checkbox.
 */
public class ShoppingCartDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private String itemId;
    private String templateId;
    private String itemName;
    private String itemPic;
    private float itemPrice;
    private int quantity;
    /**
     * The key/value pairs that name the chosen SKU.
     */
    private List<ShoppingCartGoodsSpec> spec;
    private int allocatedCount;// 分配数量
    private int commentCount;// 已评论数, 0: 未评论
    /**
     * A boolean field defaults to false, so every line starts unticked until setSelected runs.
     */
    private boolean selected;

    public String getItemId() {
        return itemId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemPic() {
        return itemPic;
    }

    public float getItemPrice() {
        return itemPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    public List<ShoppingCartGoodsSpec> getSpec() {
        return spec;
    }

    public int getAllocatedCount() {
        return allocatedCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
