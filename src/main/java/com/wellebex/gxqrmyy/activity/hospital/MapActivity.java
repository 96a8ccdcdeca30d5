/*
 * Places one marker on a Baidu map built from the nested "data" payload. The map controller is
 * configured before the try block, so zoom, clicks and zoom controls apply even when the payload
 * fails to parse. The payload fields are copied into a single MKPoiInfo, with its point taken from
 * the nested "pt" object. That point is wrapped in a MyPoiOverlay that replaces all existing
 * overlays, and the map then pans to it.
 */
package com.wellebex.gxqrmyy.activity.hospital;

import android.os.Bundle;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 在百度地图上标出传入的位置
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_map)
public class MapActivity extends HsBaseActivity {
	@InjectAll
	Views vs;
	private MapController mMapController = null; // 地图的控制器
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		mMapController = vs.baidu_map_view.getController();
		// Starts at zoom level 12; the later animateTo only recentres the map.
		mMapController.setZoom(12);
		mMapController.enableClick(true);
		// 设置地图启用内置的缩放控件
		vs.baidu_map_view.setBuiltInZoomControls(true);
		try {					
			String strData = JsonUtils.getStr(json, "data");
			JSONObject jsonData = new JSONObject(strData);
			MKPoiInfo mkPoiInfo = new MKPoiInfo();
			mkPoiInfo.uid = JsonUtils.getStr(jsonData, "uid");
			mkPoiInfo.phoneNum = JsonUtils.getStr(jsonData, "phoneNum");
			mkPoiInfo.address = JsonUtils.getStr(jsonData, "address");
			// A missing flag defaults to false.
			mkPoiInfo.hasCaterDetails = JsonUtils.getBoolean(jsonData, "hasCaterDetails",false);
			mkPoiInfo.name = JsonUtils.getStr(jsonData, "name");
			mkPoiInfo.ePoiType = JsonUtils.getInt(jsonData, "ePoiType");	
			JSONObject pt=JsonUtils.getJson(jsonData, "pt");
			// The Baidu 2.x GeoPoint takes latitude and then longitude, both as degrees times one
			// million (e.g. 22.8° becomes 22800000), so "a" and "b" must already be in that form.
			GeoPoint  geoPoint=new GeoPoint(JsonUtils.getInt(pt, "a"), JsonUtils.getInt(pt, "b"));
			mkPoiInfo.pt = geoPoint;
			mkPoiInfo.city = JsonUtils.getStr(jsonData, "city");
			MKSearch mkSearch=new MKSearch();
			MyPoiOverlay mPoiOverlay= new MyPoiOverlay(this,vs.baidu_map_view,mkSearch);
			ArrayList<MKPoiInfo> list=new ArrayList<MKPoiInfo>();
			list.add(mkPoiInfo);
			mPoiOverlay.setData(list);
			// Clearing first ensures only this one point is shown, even if overlays were added
			// earlier.
			vs.baidu_map_view.getOverlays().clear();
			vs.baidu_map_view.getOverlays().add(mPoiOverlay);
			// A redraw is requested so the replaced overlay list becomes visible.
			vs.baidu_map_view.refresh();
			mMapController.animateTo(mkPoiInfo.pt);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
	}

	class Views {
		private MapView baidu_map_view;
	}
}
