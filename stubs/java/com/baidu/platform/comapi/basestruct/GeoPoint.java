// Stand-in for the Baidu Map SDK's GeoPoint: a point in micro-degrees. Its fields are named a (latitude)
// and b (longitude) as in the SDK, since MapActivity reads them back from Gson's JSON under those names.
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
	private int a, b;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		a = latitudeE6;
		b = longitudeE6;
	}

	public int getLatitudeE6() {
		return a;
	}

	public int getLongitudeE6() {
		return b;
	}
}
