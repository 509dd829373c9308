/*
 * Carries the fields shared by order detail and payment pages: order number, type and status
 * codes, the payable amount, delivery, shop and pickup details, and the order's price lines.
 * MyOrderDetailNewData and MyOrderDetailRaiseData extend it, and each adds its own goods list
 * under the name data. There are no serialization annotations, so a mapper that binds by name
 * reads these fields by their Java names, and renaming one changes its key.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

/**
 * 带收货地址的支付页实体类基类
 */
public class MyOrderDetailBaseData {

    private String orderNo;// 订单号
    private int orderType;// 订单类型(1:普通商品，2:股东商品,3:虚拟商品)
    /**
     * Held as an int, so the largest value is 2,147,483,647 ms, about 24.8 days; a larger
     * millisecond count cannot be stored here.
     */
    private int failureMillisecond;// 订单失效时间(毫秒)
    /**
     * Nested objects such as this one stay null until set, so readers must check them before use.
     */
    private OrderDeliveryInfo deliveryInfo;
    //确认订单页待支付订单
    private List<ConfirmOrderPrice> price;
    private DeliveryShopInfo shopInfo;
    private OrderShopDeliverInfo distributionInfo;// 配送信息
    /**
     * Stored as the raw code. The class does not check it against the listed states, so an unknown
     * code passes through unchanged.
     */
    private int orderStatus;// 状态订单状态(0:已取消1:待付订金2:待付尾款3:待付款4:待发货 5:已发货 6:已收货 7:已完成
    private String createTime;// 下单时间
    /**
     * A float keeps about seven significant digits, so an amount such as 0.1 is held only
     * approximately.
     */
    private float payPrice;// 应付金额（元）
    private int deliveryId;// 默认的配送方式id
    private String hint;// 提示文字
    /**
     * This flag and allowBuy both default to false when never set.
     */
    private boolean allowRefund;// 是否允许退款（全部退款）
    private boolean allowBuy;// 是否允许再次购买
    private String platformName;// 来源店铺（爱逛逛)
    /**
     * platformSource has no stated code list here. It sits next to platformName, but the class
     * does not link the two.
     */
    private int platformSource;
    private int pickType;// 到店自提1 到店自提2
    private String pickShopId;// 提货店铺id
    private String pickShopName;// 提货店铺名称


    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getFailureMillisecond() {
        return failureMillisecond;
    }

    public void setFailureMillisecond(int failureMillisecond) {
        this.failureMillisecond = failureMillisecond;
    }

    public OrderDeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(OrderDeliveryInfo deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    public List<ConfirmOrderPrice> getPrice() {
        return price;
    }

    public void setPrice(List<ConfirmOrderPrice> price) {
        this.price = price;
    }

    public DeliveryShopInfo getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(DeliveryShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public OrderShopDeliverInfo getDistributionInfo() {
        return distributionInfo;
    }

    public void setDistributionInfo(OrderShopDeliverInfo distributionInfo) {
        this.distributionInfo = distributionInfo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public float getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(float payPrice) {
        this.payPrice = payPrice;
    }

    public int getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(int deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isAllowRefund() {
        return allowRefund;
    }

    public void setAllowRefund(boolean allowRefund) {
        this.allowRefund = allowRefund;
    }

    public boolean isAllowBuy() {
        return allowBuy;
    }

    public void setAllowBuy(boolean allowBuy) {
        this.allowBuy = allowBuy;
    }

    public int getPlatformSource() {
        return platformSource;
    }

    public void setPlatformSource(int platformSource) {
        this.platformSource = platformSource;
    }

    public int getPickType() {
        return pickType;
    }

    public void setPickType(int pickType) {
        this.pickType = pickType;
    }

    public String getPickShopId() {
        return pickShopId;
    }

    public void setPickShopId(String pickShopId) {
        this.pickShopId = pickShopId;
    }

    public String getPickShopName() {
        return pickShopName;
    }

    public void setPickShopName(String pickShopName) {
        this.pickShopName = pickShopName;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }
}
