/*
 * Refund summary for a payment: price, whether mail cost is included (held here as a String, where
 * RefundAccount uses a boolean), refund way, arrival date, an int type and three bean or point
 * counts. Getters and setters only read or write their own field, with no checks.
 */
package cn.valnovia.mamhao.domain.refund;

public class PayRefund {
    private String containMailPrice;
    private float price;
    private String refundWay;
    private String dateArrival;
    private int mbean;
    private int gbPoint;
    private int mcPoint;
    private int type;

    /**
     * The accessors are spelled mBean while the field is mbean; field-based JSON mapping such as
     * Gson's uses mbean as the key, whereas bean-property tools see a property named mBean.
     */
    public int getmBean() {
        return mbean;
    }

    public void setmBean(int mBean) {
        this.mbean = mBean;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContainMailPrice() {
        return containMailPrice;
    }

    public void setContainMailPrice(String containMailPrice) {
        this.containMailPrice = containMailPrice;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getRefundWay() {
        return refundWay;
    }

    public void setRefundWay(String refundWay) {
        this.refundWay = refundWay;
    }

    public String getDateArrival() {
        return dateArrival;
    }

    public void setDateArrival(String dateArrival) {
        this.dateArrival = dateArrival;
    }
}
