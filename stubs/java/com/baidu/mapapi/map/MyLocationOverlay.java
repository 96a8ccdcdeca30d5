// Stand-in for the Baidu Map SDK's MyLocationOverlay: the user's-location layer; draws nothing.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
	}

	public void enableCompass() {
	}
}
