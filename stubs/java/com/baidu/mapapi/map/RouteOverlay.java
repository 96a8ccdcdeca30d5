// Stand-in for the Baidu Map SDK's RouteOverlay: a driving or walking route layer; draws nothing.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {
	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
	}
}
