/*
 * Event for store changes: the action type plus optional shop id, name, address and delete count.
 */
package cn.valnovia.mamhao.domain.message;

/**
 * Description : 与店铺相关的消息回调
 */
public class StoreMessageEvent {
    public MessageType type;
    public int shopId;
    public String shopName;
    public String address;
    /**
     * Neither constructor sets this, so it stays 0 until it is assigned directly.
     */
    public int deleteCount; // 删除的个数

    public enum MessageType {
        Add_Attention_Store, Del_Attention_Store, Del_Service_Store
    }

    public StoreMessageEvent(MessageType type, int shopId, String shopName, String address) {
        this.type = type;
        this.shopId = shopId;
        this.shopName = shopName;
        this.address = address;
    }

    /**
     * Leaves shopId at 0 and shopName and address null, for events that need only the action.
     */
    public StoreMessageEvent(MessageType type) {
        this.type = type;
    }
}
