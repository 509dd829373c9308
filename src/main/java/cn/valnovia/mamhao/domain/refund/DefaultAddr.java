/*
 * A read-only address split into parts: deliveryAddrId identifies it, prv, city, area and
 * addrDetail hold the text pieces a screen can join, and gpsAddr keeps a located address
 * separately.
 */
package cn.valnovia.mamhao.domain.refund;

/**
 * The member's default delivery address as the refund form shows it (prv is the province).
 */
public class DefaultAddr {
    private String deliveryAddrId;
    private String prv;
    private String city;
    private String area;
    private String gpsAddr;
    private String addrDetail;

    public String getDeliveryAddrId() {
        return deliveryAddrId;
    }

    public String getPrv() {
        return prv;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getGpsAddr() {
        return gpsAddr;
    }

    public String getAddrDetail() {
        return addrDetail;
    }
}
