// Stand-in for the Baidu Map SDK's MKRoute: a route between two points, with its straight-line length in metres.
package com.baidu.mapapi.search;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKRoute {
	private final int distance;

	MKRoute(GeoPoint start, GeoPoint end) {
		// The SDK gives the length along the route, not this straight line.
		distance = (int) Math.round(DistanceUtil.getDistance(start, end));
	}

	public int getDistance() {
		return distance;
	}
}
