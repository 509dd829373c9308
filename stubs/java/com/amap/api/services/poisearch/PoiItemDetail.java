// Stand-in for the AMap search SDK (com.amap.api.services, old 2.x API): the details of one place, the
// argument type of PoiSearch.OnPoiSearchListener.onPoiItemDetailSearched.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {

	public PoiItemDetail(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
		super(poiId, latLonPoint, title, snippet);
	}
}
