/*
 * Account-side refund details: account, refund and shift flags, a double price, bean and point
 * counts, delivery way, type, a list of RefundCase entries, a DefaultAddr, and flags for address
 * presence and POS. Each getter or setter only reads or writes its own field; none computes or
 * validates anything. The fields are declared in two groups, some below the accessors that use
 * them, which Java allows.
 */
package cn.valnovia.mamhao.domain.refund;

import java.util.List;

public class RefundAccount {
    private String account;
    private boolean isRefund;
    private boolean containMailPrice;
    private double price;
    private int mbean;
    private int deliveryWay;

    public boolean isShift() {
        return isShift;
    }

    public void setShift(boolean isShift) {
        this.isShift = isShift;
    }

    public DefaultAddr getDefaultAddr() {
        return defaultAddr;
    }

    public void setDefaultAddr(DefaultAddr defaultAddr) {
        this.defaultAddr = defaultAddr;
    }

    public List<RefundCase> getRefundCase() {
        return refundCase;
    }

    public void setRefundCase(List<RefundCase> refundCase) {
        this.refundCase = refundCase;
    }

    private int type;
    private int gbPoint;
    private int mcPoint;
    private boolean isShift;
    /**
     * refundCase and defaultAddr have no initial value and stay null until their setters run.
     */
    private List<RefundCase> refundCase;
    private DefaultAddr defaultAddr;
    private boolean isHaveAddr;
    private boolean isPos;


    public boolean isPos() {
        return isPos;
    }

    /**
     * Named setIsPos rather than setPos, so bean introspection pairs isPos() with a read-only pos
     * property and treats setIsPos as a separate isPos property; direct calls are unaffected.
     */
    public void setIsPos(boolean isPos) {
        this.isPos = isPos;
    }

    public boolean isHaveAddr() {
        return isHaveAddr;
    }

    public void setIsHaveAddr(boolean isHaveAddr) {
        this.isHaveAddr = isHaveAddr;
    }

    /**
     * Writes the same isRefund field as setRefund further down, so either one can be called.
     */
    public void setIsRefund(boolean isRefund) {
        this.isRefund = isRefund;
    }

    public int getGbPoint() {
        return gbPoint;
    }

    public void setGbPoint(int gbPoint) {
        this.gbPoint = gbPoint;
    }

    public int getMcPoint() {
        return mcPoint;
    }

    public void setMcPoint(int mcPoint) {
        this.mcPoint = mcPoint;
    }

    public boolean isContainMailPrice() {
        return containMailPrice;
    }

    public void setContainMailPrice(boolean containMailPrice) {
        this.containMailPrice = containMailPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getMbean() {
        return mbean;
    }

    public void setMbean(int mbean) {
        this.mbean = mbean;
    }

    public int getType() {
        return type;
    }

    public int getDeliveryWay() {
        return deliveryWay;
    }

    public void setDeliveryWay(int deliveryWay) {
        this.deliveryWay = deliveryWay;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isRefund() {
        return isRefund;
    }

    public void setRefund(boolean isRefund) {
        this.isRefund = isRefund;
    }
}
