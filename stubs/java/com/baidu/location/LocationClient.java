// Stand-in for the Baidu Location SDK's LocationClient: once started, each requestLocation() reports the fixed
// location below (about 2.2 km from the hospital of MKSearch's places) to the listeners on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final double LATITUDE = 22.8290, LONGITUDE = 108.3145;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public int requestLocation() {
		if (!started) return 1;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (BDLocationListener l : listeners) l.onReceiveLocation(new BDLocation(LATITUDE, LONGITUDE, 30f, 0f));
			}
		});
		return 0;
	}
}
