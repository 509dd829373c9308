// Part of the stand-in for the AMap services (search) SDK; not a class of the real SDK. The short list of
// places the geocode, regeocode and POI keyword searches answer from (and that the location stand-in uses
// to describe a fix): real places of Hangzhou with approximate coordinates, area names and adcodes.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public final class Places {

	public static final String PROVINCE = "浙江省";
	public static final String CITY = "杭州市";
	public static final String CITY_CODE = "0571";
	public static final String CITY_ADCODE = "330100";

	/** One place: name, type, road and house number, district with its adcode, coordinates. */
	public static final class Place {
		public final String id;
		public final String name;
		public final String type;
		public final String road;
		public final String number;
		public final String district;
		public final String adCode;
		public final double lat;
		public final double lng;

		Place(String id, String name, String type, String road, String number, String district, String adCode,
				double lat, double lng) {
			this.id = id;
			this.name = name;
			this.type = type;
			this.road = road;
			this.number = number;
			this.district = district;
			this.adCode = adCode;
			this.lat = lat;
			this.lng = lng;
		}

		/** Street address, e.g. "黄龙路1号". */
		public String address() {
			return road + number;
		}

		/** Full address, e.g. "浙江省杭州市西湖区黄龙路1号". */
		public String formatAddress() {
			return PROVINCE + CITY + district + address();
		}

		/** Whether the city argument of a query (city name, city code or an adcode; empty = any) covers this place. */
		public boolean inCity(String city) {
			if (city == null || city.trim().length() == 0) {
				return true;
			}
			String c = city.trim();
			return c.equals(CITY) || CITY.equals(c + "市") || c.equals(CITY_CODE) || c.equals(CITY_ADCODE)
					|| c.equals(adCode) || c.equals(district);
		}

		public PoiItem toPoiItem() {
			PoiItem item = new PoiItem(id, new LatLonPoint(lat, lng), name, address());
			item.setAdCode(adCode);
			item.setAdName(district);
			item.setCityCode(CITY_CODE);
			item.setProvinceName(PROVINCE);
			return item;
		}
	}

	private static final Place[] PLACES = {
		new Place("B0FFHZ0001", "北山街道社区服务中心", "政府机构", "环城西路", "28号", "西湖区", "330106", 30.2741, 120.1551),
		new Place("B0FFHZ0002", "断桥残雪", "风景名胜", "北山街", "", "西湖区", "330106", 30.2590, 120.1513),
		new Place("B0FFHZ0003", "黄龙体育中心", "体育场馆", "黄龙路", "1号", "西湖区", "330106", 30.2688, 120.1373),
		new Place("B0FFHZ0004", "浙江大学玉泉校区", "高等院校", "浙大路", "38号", "西湖区", "330106", 30.2636, 120.1237),
		new Place("B0FFHZ0005", "西溪国家湿地公园", "风景名胜", "天目山路", "518号", "西湖区", "330106", 30.2720, 120.0630),
		new Place("B0FFHZ0006", "湖滨银泰in77", "购物中心", "东坡路", "7号", "上城区", "330102", 30.2576, 120.1640),
		new Place("B0FFHZ0007", "河坊街", "步行街", "河坊街", "", "上城区", "330102", 30.2430, 120.1690),
		new Place("B0FFHZ0008", "杭州东站", "火车站", "天城路", "1号", "上城区", "330102", 30.2906, 120.2127),
		new Place("B0FFHZ0009", "杭州市民中心", "政府机构", "解放东路", "18号", "上城区", "330102", 30.2460, 120.2106),
		new Place("B0FFHZ0010", "西湖文化广场", "广场", "中山北路", "", "拱墅区", "330105", 30.2777, 120.1640),
		new Place("B0FFHZ0011", "拱宸桥", "风景名胜", "桥弄街", "", "拱墅区", "330105", 30.3190, 120.1450),
		new Place("B0FFHZ0012", "星光大道", "购物中心", "江南大道", "228号", "滨江区", "330108", 30.2080, 120.2110),
		new Place("B0FFHZ0013", "阿里巴巴西溪园区", "公司企业", "文一西路", "969号", "余杭区", "330110", 30.2790, 120.0260),
		new Place("B0FFHZ0014", "杭州萧山国际机场", "机场", "空港大道", "", "萧山区", "330109", 30.2350, 120.4320),
	};

	private Places() {
	}

	public static List<Place> all() {
		List<Place> list = new ArrayList<Place>();
		for (Place p : PLACES) {
			list.add(p);
		}
		return list;
	}

	/** The place closest to the point. */
	public static Place nearest(double lat, double lng) {
		Place best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Place p : PLACES) {
			double d = distance(lat, lng, p.lat, p.lng);
			if (d < bestDistance) {
				bestDistance = d;
				best = p;
			}
		}
		return best;
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000d;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.min(1d, Math.sqrt(a)));
	}
}
