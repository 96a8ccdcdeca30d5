// Stand-in for the Baidu Map SDK's MKTransitRouteResult: the answer of a bus search, one plan.
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
	private final MKTransitRoutePlan plan;

	MKTransitRouteResult(MKTransitRoutePlan plan) {
		this.plan = plan;
	}

	/**
	 * Any index gives the one plan here, where the SDK returns the plan at that index.
	 */
	public MKTransitRoutePlan getPlan(int index) {
		return plan;
	}
}
