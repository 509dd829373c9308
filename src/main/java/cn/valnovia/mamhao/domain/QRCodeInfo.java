/*
 * Models a scanned QR code: an identify string, an int type code, and a nested QRCodeData holding
 * the list code, a bound terminal number and a verification type string that may be null.
 */
package cn.valnovia.mamhao.domain;

/**
 * 二维码实体类
 *
 */
public class QRCodeInfo {

    /**
     * 验证是否为特卖会券(mamhaopos)
     */
    private String identify;
    /**
     * 1:特卖会,2:其他
     */
    private int type;
    /**
     * Null until set, so the nested values are reachable only after a null check.
     */
    private QRCodeData data;

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public QRCodeData getData() {
        return data;
    }

    public void setData(QRCodeData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so every QRCodeData carries a reference to its enclosing
     * QRCodeInfo.
     */
    public class QRCodeData {

        /**
         * 特卖会商品列表标识码
         */
        private String code;

        /**
         * 绑定的终端号
         */
        private String tmlNo;

        /**
         * 验券类型:WECHAT(微信),ALI(支付宝),BD(百度)
         * null(无)
         */
        private String moType;

        public String getTmlNo() {
            return tmlNo;
        }

        public void setTmlNo(String tmlNo) {
            this.tmlNo = tmlNo;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMoType() {
            return moType;
        }

        public void setMoType(String moType) {
            this.moType = moType;
        }
    }
}
