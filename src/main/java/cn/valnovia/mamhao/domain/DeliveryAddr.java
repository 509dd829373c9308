package cn.valnovia.mamhao.domain;

import java.io.Serializable;

/**
 * A delivery address: one the member saved (deliveryAddrId set), or the current location built
 * from a fix (locationType 1 located, 2 no permission, 3 failed). Passed between screens under
 * "deliveryAddr". lat and lng are kept as text, as the server sends them.
 */
public class DeliveryAddr implements Serializable {

	private static final long serialVersionUID = 1L;

	private String deliveryAddrId;
	private String consignee;
	private String phone;
	private String province;
	private String city;
	private String cityId;
	private String area;
	private String areaId;
	private String gpsAddr;
	private String addrDetail;
	private String minUnitAddress;
	private String lat;
	private String lng;
	/** 1: 默认地址 */
	private int isDefault;
	/** 1: 默认地址存在 */
	private int exists;
	private int locationType;

	public String getDeliveryAddrId() {
		return deliveryAddrId;
	}

	public void setDeliveryAddrId(String deliveryAddrId) {
		this.deliveryAddrId = deliveryAddrId;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getGpsAddr() {
		return gpsAddr;
	}

	public void setGpsAddr(String gpsAddr) {
		this.gpsAddr = gpsAddr;
	}

	public String getAddrDetail() {
		return addrDetail;
	}

	public void setAddrDetail(String addrDetail) {
		this.addrDetail = addrDetail;
	}

	/**
	 * 定位到的最小地址单元(道路)
	 */
	public String getMinUnitAddress() {
		return minUnitAddress;
	}

	public void setMinUnitAddress(String minUnitAddress) {
		this.minUnitAddress = minUnitAddress;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public int getExists() {
		return exists;
	}

	public int getLocationType() {
		return locationType;
	}

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	/**
	 * Two addresses are the same place when their saved id and their address parts agree.
	 * Coordinates are left out: repeated fixes of one place differ in the last digits.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof DeliveryAddr))
			return false;
		DeliveryAddr other = (DeliveryAddr) o;
		return same(deliveryAddrId, other.deliveryAddrId) && same(province, other.province)
				&& same(city, other.city) && same(area, other.area) && same(areaId, other.areaId)
				&& same(gpsAddr, other.gpsAddr) && same(addrDetail, other.addrDetail);
	}

	@Override
	public int hashCode() {
		int result = 1;
		for (String s : new String[] { deliveryAddrId, province, city, area, areaId, gpsAddr, addrDetail }) {
			result = 31 * result + (s == null ? 0 : s.hashCode());
		}
		return result;
	}

	/** The address as JSON: ViewFindUtils keeps the current location as this text and reads it back with Gson. */
	@Override
	public String toString() {
		return new com.google.gson.Gson().toJson(this);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
