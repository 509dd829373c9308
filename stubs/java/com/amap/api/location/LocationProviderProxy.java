// Stand-in for the AMap location SDK (com.amap.api.location, old 1.x API): the provider names.
package com.amap.api.location;

public class LocationProviderProxy {

	/** AMap network (cell and Wi-Fi) positioning. */
	public static final String AMapNetwork = "lbs";

	private LocationProviderProxy() {
	}
}
