/*
 * A map POI overlay that shows the tapped point's name in a short toast.
 */
package com.wellebex.gxqrmyy.activity.hospital;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.search.MKSearch;

/**
 * 地图上的地点标注层，点击标注显示地点名称
 */
public class MyPoiOverlay extends PoiOverlay {
	private Activity activity;

	public MyPoiOverlay(Activity activity, MapView mapView, MKSearch search) {
		super(activity, mapView);
		this.activity = activity;
	}

	protected boolean onTap(int i) {
		Toast.makeText(activity, getPoi(i).name, Toast.LENGTH_SHORT).show();
		// Returning true reports the tap as consumed by this overlay.
		return true;
	}
}
