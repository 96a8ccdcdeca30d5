// Stand-in for the Baidu Map SDK's PoiOverlay: a layer of place markers; draws nothing, keeps the places.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.ArrayList;

public class PoiOverlay extends Overlay {
	private ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

	public PoiOverlay(Activity activity, MapView mapView) {
	}

	public void setData(ArrayList<MKPoiInfo> pois) {
		this.pois = pois;
	}

	public MKPoiInfo getPoi(int index) {
		return pois.get(index);
	}
}
