// Stand-in for the Baidu Map SDK's LocationData: the data a MyLocationOverlay shows.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude, longitude;
	public float accuracy, direction;
}
