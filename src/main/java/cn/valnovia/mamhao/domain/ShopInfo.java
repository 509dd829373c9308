/*
 * A Serializable, read-only shop record. Every field is filled by reflection or deserialization
 * and read through the getters.
 */
package cn.valnovia.mamhao.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A shop as shown beside goods and delivery options: name, picture, address, phone, opening hours
 * and position (gps is [lng, lat]).
 */
public class ShopInfo implements Serializable {

	/**
	 * The fixed UID keeps passed shop objects readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private String shopId;
	private String shopName;
	private String shopPic;
	private String addr;
	private String telephone;
	private String workTime;
	private String holiday;
	/**
	 * Boxed Doubles, so an element can be null, and unboxing a null element throws
	 * NullPointerException. Index 0 is longitude and index 1 is latitude.
	 */
	private List<Double> gps;

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopPic() {
		return shopPic;
	}

	public String getAddr() {
		return addr;
	}

	public String getTelephone() {
		return telephone;
	}

	/**
	 * 工作日营业时间
	 */
	public String getWorkTime() {
		return workTime;
	}

	/**
	 * 节假日营业时间
	 */
	public String getHoliday() {
		return holiday;
	}

	public List<Double> getGps() {
		return gps;
	}
}
