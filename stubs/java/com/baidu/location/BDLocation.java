// Stand-in for the Baidu Location SDK's BDLocation: one location fix (bd09ll degrees).
package com.baidu.location;

public class BDLocation {
	private final double latitude, longitude;
	private final float radius, direction;

	BDLocation(double latitude, double longitude, float radius, float direction) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.direction = direction;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	/** The direction in degrees (the SDK's own spelling). */
	public float getDerect() {
		return direction;
	}
}
