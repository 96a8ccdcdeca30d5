// Stand-in for the Baidu Map SDK's MKTransitRoutePlan: a bus plan between two points.
package com.baidu.mapapi.search;

public class MKTransitRoutePlan {
	private final MKRoute route;

	MKTransitRoutePlan(MKRoute route) {
		this.route = route;
	}

	public int getDistance() {
		return route.getDistance();
	}
}
