// Stand-in for the AMap search SDK (com.amap.api.services, old 2.x API): geocoding (address or place name
// -> position) and reverse geocoding (position -> address), answered from the short list of places in
// core.Places and delivered to the listener on the main looper with code 0 (the SDK's success code).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GeocodeSearch {

	public static final String AMAP = "autonavi";
	public static final String GPS = "gps";

	/** Places further than this from every known place have no address. */
	private static final double MAX_ADDRESS_DISTANCE = 50000d;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		// The lookup runs at once on the calling thread, and only the answer is posted. The SDK
		// runs its network query off the calling thread.
		final List<GeocodeAddress> addresses = geocode(query);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGeocodeSearched(new GeocodeResult(query, addresses), 0);
				}
			}
		});
	}

	static List<GeocodeAddress> geocode(GeocodeQuery query) {
		List<GeocodeAddress> out = new ArrayList<GeocodeAddress>();
		String name = query == null || query.getLocationName() == null ? "" : query.getLocationName().trim();
		if (name.length() == 0) {
			return out;
		}
		List<Places.Place> candidates = new ArrayList<Places.Place>();
		for (Places.Place p : Places.all()) {
			if (p.inCity(query.getCity())) {
				candidates.add(p);
			}
		}
		String cityShort = Places.CITY.substring(0, Places.CITY.length() - 1);
		// what is left once the province and city are taken off the front
		String rest = name;
		if (rest.startsWith(Places.PROVINCE)) {
			rest = rest.substring(Places.PROVINCE.length());
		}
		if (rest.startsWith(Places.CITY)) {
			rest = rest.substring(Places.CITY.length());
		} else if (rest.startsWith(cityShort)) {
			rest = rest.substring(cityShort.length());
		}
		// 1. a place by name or street address, then by road
		if (rest.length() > 0) {
			List<Places.Place> byRoad = new ArrayList<Places.Place>();
			for (Places.Place p : candidates) {
				if (rest.contains(p.name) || p.name.contains(rest)
						|| (p.number.length() > 0 && rest.contains(p.address()))) {
					out.add(pointAddress(p, "兴趣点"));
				} else if (rest.contains(p.road) || p.road.contains(rest)) {
					byRoad.add(p);
				}
			}
			for (Places.Place p : byRoad) {
				out.add(pointAddress(p, "道路"));
			}
			if (!out.isEmpty()) {
				return out;
			}
		}
		// 2. a district: the centre of its places
		Set<String> districts = new LinkedHashSet<String>();
		for (Places.Place p : candidates) {
			districts.add(p.district);
		}
		for (String district : districts) {
			if (rest.contains(district)) {
				List<Places.Place> in = new ArrayList<Places.Place>();
				for (Places.Place p : candidates) {
					if (p.district.equals(district)) {
						in.add(p);
					}
				}
				out.add(new GeocodeAddress(Places.PROVINCE + Places.CITY + district, Places.PROVINCE, Places.CITY,
						district, in.get(0).adCode, centre(in), "区县"));
				return out;
			}
		}
		// 3. the city itself
		if (!candidates.isEmpty() && name.contains(cityShort)) {
			out.add(new GeocodeAddress(Places.PROVINCE + Places.CITY, Places.PROVINCE, Places.CITY, "",
					Places.CITY_ADCODE, centre(candidates), "市"));
		}
		return out;
	}

	private static GeocodeAddress pointAddress(Places.Place p, String level) {
		return new GeocodeAddress(p.formatAddress(), Places.PROVINCE, Places.CITY, p.district, p.adCode,
				new LatLonPoint(p.lat, p.lng), level);
	}

	private static LatLonPoint centre(List<Places.Place> places) {
		double lat = 0, lng = 0;
		for (Places.Place p : places) {
			lat += p.lat;
			lng += p.lng;
		}
		return new LatLonPoint(lat / places.size(), lng / places.size());
	}
}
