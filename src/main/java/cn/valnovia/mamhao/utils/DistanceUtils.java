/*
 * Computes the haversine distance between two longitude/latitude points given in degrees, rounded
 * to whole metres, and formats it for display in metres or kilometres. getDistance is static;
 * getDistanceStr is an instance method reached through the lazily created instance from
 * getInstance, which holds no state.
 */
package cn.valnovia.mamhao.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Great-circle distance between two points given as longitude, latitude in degrees.
 */
public class DistanceUtils {

	/** Mean earth radius in metres. */
	private static final double EARTH_RADIUS = 6378137.0;
	private static DistanceUtils instance;

	private DistanceUtils() {
	}

	public static DistanceUtils getInstance() {
		if (instance == null) {
			instance = new DistanceUtils();
		}
		return instance;
	}

	/** Distance in whole metres (haversine formula). */
	public static int getDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		// a and b are the latitude and longitude differences in radians; s is the central angle
		// between the points, so multiplying it by the radius gives the arc length.
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return (int) Math.round(s * EARTH_RADIUS);
	}

	/** The distance for display: "850m" below 1000 m, else kilometres with one decimal, "1.5km". */
	public String getDistanceStr(double lng1, double lat1, double lng2, double lat2) {
		int distance = getDistance(lng1, lat1, lng2, lat2);
		// Example: 850 m gives "850m"; 1499 m gives 1.499 km, formatted as "1.5km"; exactly 1000 m
		// gives "1.0km".
		if (distance < 1000) {
			return distance + "m";
		}
		// Locale.US keeps the decimal separator a dot whatever the device locale is.
		return new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(distance / 1000.0) + "km";
	}
}
