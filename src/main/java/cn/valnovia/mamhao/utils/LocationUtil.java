package cn.valnovia.mamhao.utils;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;

/**
 * Asks AMap for the device's location by network and hands each fix to the caller's listener.
 */
public class LocationUtil implements AMapLocationListener {

	/** Metres the device must move between two repeated fixes. */
	private static final float MIN_DISTANCE = 15f;

	private final Activity activity;
	private final LocationListener listener;
	private LocationManagerProxy mLocationManagerProxy;
	private long interval;

	public LocationUtil(Activity activity, LocationListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * Starts locating. interval is the time in ms between fixes; -1 (or any value not above 0)
	 * asks for a single fix, after which locating stops by itself; repeated fixes go on until the
	 * caller's stopLocation.
	 */
	public void startLocation(long interval) {
		stopLocation();
		this.interval = interval;
		mLocationManagerProxy = LocationManagerProxy.getInstance(activity);
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, interval, MIN_DISTANCE, this);
	}

	/** Stops locating; no further fixes reach the listener. */
	public void stopLocation() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			mLocationManagerProxy = null;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (interval <= 0) {
			stopLocation();
		}
		if (listener != null) {
			listener.onLocationChanged(location);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
