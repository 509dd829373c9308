// Stand-in for the AMap location SDK (com.amap.api.location, old 1.x API): receives the fixes asked for
// with LocationManagerProxy.requestLocationData; an android LocationListener, as in that SDK.
package com.amap.api.location;

public interface AMapLocationListener extends android.location.LocationListener {

	void onLocationChanged(AMapLocation location);
}
