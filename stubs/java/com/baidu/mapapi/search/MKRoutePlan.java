// Stand-in for the Baidu Map SDK's MKRoutePlan: a driving or walking plan made of one route.
package com.baidu.mapapi.search;

public class MKRoutePlan {
	private final MKRoute route;

	MKRoutePlan(MKRoute route) {
		this.route = route;
	}

	/**
	 * index is ignored in this stub, unlike the SDK, which returns the route at index.
	 */
	public MKRoute getRoute(int index) {
		return route;
	}
}
