// Stand-in for the Baidu Map SDK's MKDrivingRouteResult: the answer of a driving search, one plan.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
	private final MKRoutePlan plan;

	MKDrivingRouteResult(MKRoutePlan plan) {
		this.plan = plan;
	}

	/**
	 * index is ignored in this stub, unlike the SDK, which returns the plan at index.
	 */
	public MKRoutePlan getPlan(int index) {
		return plan;
	}
}
