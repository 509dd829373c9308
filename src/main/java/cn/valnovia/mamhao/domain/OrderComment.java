/*
 * Holds one order rating as three ints, a flag and two star counts for service and delivery speed,
 * with plain accessors and no range checks; unset values read as 0.
 */
package cn.valnovia.mamhao.domain;

/**
 * 订单评价
 */

public class OrderComment {
    private int flag;
    private int serveStar;
    private int deliverySpeedStar;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getServeStar() {
        return serveStar;
    }

    public void setServeStar(int serveStar) {
        this.serveStar = serveStar;
    }

    public int getDeliverySpeedStar() {
        return deliverySpeedStar;
    }

    public void setDeliverySpeedStar(int deliverySpeedStar) {
        this.deliverySpeedStar = deliverySpeedStar;
    }
}
