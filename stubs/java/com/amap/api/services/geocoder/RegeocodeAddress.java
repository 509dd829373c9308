// Stand-in for the AMap search SDK (com.amap.api.services, old 2.x API): the address found for a point,
// with its area names and codes, and the places within the query's radius.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {

	private final String formatAddress;
	private final String province;
	private final String city;
	private final String cityCode;
	private final String district;
	private final String adCode;
	private final List<PoiItem> pois;

	RegeocodeAddress(String formatAddress, String province, String city, String cityCode, String district,
			String adCode, List<PoiItem> pois) {
		this.formatAddress = formatAddress;
		this.province = province;
		this.city = city;
		this.cityCode = cityCode;
		this.district = district;
		this.adCode = adCode;
		this.pois = pois;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getAdCode() {
		return adCode;
	}

	public List<PoiItem> getPois() {
		return pois;
	}
}
