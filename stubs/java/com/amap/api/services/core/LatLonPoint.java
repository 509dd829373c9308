// Stand-in for the AMap search SDK (com.amap.api.services, old 2.x API): a latitude/longitude pair.
package com.amap.api.services.core;

/**
 * Unlike the SDK's LatLonPoint, this class is not Parcelable, so it cannot be put into an Intent
 * or Bundle as a Parcelable.
 */
public class LatLonPoint {

	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LatLonPoint)) {
			return false;
		}
		LatLonPoint p = (LatLonPoint) o;
		return Double.compare(p.latitude, latitude) == 0 && Double.compare(p.longitude, longitude) == 0;
	}

	@Override
	public int hashCode() {
		long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
		return (int) (bits ^ (bits >>> 32));
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
