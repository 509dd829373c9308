// Stand-in for the AMap location SDK (com.amap.api.location, old 1.x API): the device's network
// positioning. The fix comes from settings (system properties) read when it is delivered:
//   mamhao.lat, mamhao.lng      position (default 30.2741, 120.1551, in Hangzhou's 西湖区)
//   mamhao.province, mamhao.city, mamhao.cityCode, mamhao.district, mamhao.adCode, mamhao.address,
//   mamhao.street, mamhao.poiName   address parts (default: those of the nearest place of the
//                                   search stand-in's list, com.amap.api.services.core.Places)
//   mamhao.provider             provider of the fix (default "lbs")
//   mamhao.location.error       a non-zero error code makes every fix fail with that code
// requestLocationData delivers a fix on the main looper once, and again every minTime ms when minTime > 0,
// until removeUpdates or destroy.
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

import java.util.LinkedHashMap;
import java.util.Map;

public class LocationManagerProxy {

	public static final double DEFAULT_LAT = 30.2741;
	public static final double DEFAULT_LNG = 120.1551;

	/** A known place further than this does not describe the fix. */
	private static final double MAX_ADDRESS_DISTANCE = 50000d;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> requests = new LinkedHashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy(Context context) {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * The provider and minDistance arguments are ignored in this stub. A fix is delivered every
	 * minTime ms even when the position has not changed. In the SDK, minDistance is the distance
	 * the device must move between updates.
	 */
	public void requestLocationData(String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		if (listener == null) {
			return;
		}
		removeUpdates(listener);
		Runnable delivery = new Runnable() {
			@Override
			public void run() {
				if (requests.get(listener) != this) {
					return;
				}
				if (minTime > 0) {
					handler.postDelayed(this, minTime);
				} else {
					requests.remove(listener);
				}
				listener.onLocationChanged(currentFix());
			}
		};
		requests.put(listener, delivery);
		handler.post(delivery);
	}

	/** The fix comes from the settings whatever the GPS setting, so this changes nothing. */
	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable delivery = requests.remove(listener);
		if (delivery != null) {
			handler.removeCallbacks(delivery);
		}
	}

	public void destroy() {
		for (Runnable delivery : requests.values()) {
			handler.removeCallbacks(delivery);
		}
		requests.clear();
	}

	/** The old SDK's misspelt name of destroy(). */
	public void destory() {
		destroy();
	}

	/** The fix the settings describe now. */
	static AMapLocation currentFix() {
		AMapLocation fix = new AMapLocation(setting("mamhao.provider", LocationProviderProxy.AMapNetwork));
		fix.setTime(System.currentTimeMillis());
		int error = (int) number("mamhao.location.error", 0);
		if (error != 0) {
			fix.setAMapException(new AMapLocException(error, "定位失败"));
			return fix;
		}
		double lat = number("mamhao.lat", DEFAULT_LAT);
		double lng = number("mamhao.lng", DEFAULT_LNG);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The accuracy is always 30 m in this stub, whereas the SDK reports the estimated accuracy
		// of each fix.
		fix.setAccuracy(30f);

		Places.Place near = Places.nearest(lat, lng);
		if (near != null && Places.distance(lat, lng, near.lat, near.lng) > MAX_ADDRESS_DISTANCE) {
			near = null;
		}
		fix.setProvince(setting("mamhao.province", near == null ? null : Places.PROVINCE));
		fix.setCity(setting("mamhao.city", near == null ? null : Places.CITY));
		fix.setCityCode(setting("mamhao.cityCode", near == null ? null : Places.CITY_CODE));
		fix.setDistrict(setting("mamhao.district", near == null ? null : near.district));
		fix.setAdCode(setting("mamhao.adCode", near == null ? null : near.adCode));
		fix.setStreet(setting("mamhao.street", near == null ? null : near.road));
		fix.setRoad(fix.getStreet());
		fix.setPoiName(setting("mamhao.poiName", near == null ? null : near.name));
		fix.setAddress(setting("mamhao.address", near == null ? null : near.formatAddress()));
		Bundle extras = new Bundle();
		extras.putString("desc", fix.getAddress());
		fix.setExtras(extras);
		return fix;
	}

	private static String setting(String key, String def) {
		String value = System.getProperty(key);
		return value == null ? def : value;
	}

	private static double number(String key, double def) {
		String value = System.getProperty(key);
		if (value == null || value.trim().length() == 0) {
			return def;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
