// Stand-in for the Baidu Map SDK's DistanceUtil: the great-circle distance in metres between two points.
package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class DistanceUtil {
	public static double getDistance(GeoPoint p1, GeoPoint p2) {
		if (p1 == null || p2 == null) return -1;
		double la1 = Math.toRadians(p1.getLatitudeE6() / 1e6), la2 = Math.toRadians(p2.getLatitudeE6() / 1e6);
		double dLon = Math.toRadians((p2.getLongitudeE6() - p1.getLongitudeE6()) / 1e6);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6378137 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
