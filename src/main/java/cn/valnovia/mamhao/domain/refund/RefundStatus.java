/*
 * A read-only view of one refund line, apart from shopName, which has a setter so a caller can
 * fill it after parsing. The codes are strings, so comparisons use text such as "3" for a courier
 * refundWay. Nested Recipient and ReturnAddr give who collects the goods and where a courier sends
 * them, and shopInfo reuses the shared ShopInfo type.
 */
package cn.valnovia.mamhao.domain.refund;

import cn.valnovia.mamhao.domain.ShopInfo;

/**
 * State of one refund line. Codes are sent as text: refundType, status, deliveryWay and refundWay
 * (1 上门取件, 2 退到门店, 3 快递).
 */
public class RefundStatus {
    private String refundLineId;
    private String refundType;
    /**
     * An int code kept apart from the string refundType; the two are separate fields, so do not
     * assume one mirrors the other.
     */
    private int type;
    private String status;
    private String deliveryWay;
    private String refundWay;
    /**
     * The courier waybill is kept as text, so leading zeros are kept.
     */
    private String waybillNumber;
    private String platformCode;
    /**
     * A boxed Double so a missing fee stays null instead of becoming 0.0; unboxing it without a
     * null check throws NullPointerException.
     */
    private Double bearMailPrice;
    private PayRefund payRefund;
    private String alipayName;
    private String alipayAccount;
    private String autoCloseDes;
    private String shopName;
    private boolean isShift;
    /**
     * Nothing here creates these nested objects, so check each for null before reading it.
     */
    private Recipient recipient;
    private ShopInfo shopInfo;
    private ReturnAddr deliveryAddr;

    public String getRefundLineId() {
        return refundLineId;
    }

    public String getRefundType() {
        return refundType;
    }

    public int getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getDeliveryWay() {
        return deliveryWay;
    }

    public String getRefundWay() {
        return refundWay;
    }

    public String getWaybillNumber() {
        return waybillNumber;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    /**
     * 用户承担的运费, null when none
     */
    public Double getBearMailPrice() {
        return bearMailPrice;
    }

    public PayRefund getPayRefund() {
        return payRefund;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public String getAutoCloseDes() {
        return autoCloseDes;
    }

    public String getShopName() {
        return shopName;
    }

    /**
     * The only setter in the class, so shopName is the one field a caller can overwrite after the
     * object is built.
     */
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * 是否由门店送货员上门取件
     */
    public boolean isShift() {
        return isShift;
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    /**
     * 退货寄回地址
     */
    public ReturnAddr getDeliveryAddr() {
        return deliveryAddr;
    }

    /**
     * Who collects the returned goods.
     */
    public static class Recipient {
        private String name;
        private String shopName;
        private String phone;
        /**
         * arriveTime stays text as received and is not parsed here.
         */
        private String arriveTime;

        public String getName() {
            return name;
        }

        public String getShopName() {
            return shopName;
        }

        public String getPhone() {
            return phone;
        }

        public String getArriveTime() {
            return arriveTime;
        }
    }

    /**
     * Where returned goods are sent by courier.
     */
    public static class ReturnAddr {
        private String shopName;
        /**
         * telephone and zipCode are strings, so leading zeros survive.
         */
        private String telephone;
        private String zipCode;
        private String addr;
        private String remark;

        public String getShopName() {
            return shopName;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getZipCode() {
            return zipCode;
        }

        public String getAddr() {
            return addr;
        }

        public String getRemark() {
            return remark;
        }
    }
}
