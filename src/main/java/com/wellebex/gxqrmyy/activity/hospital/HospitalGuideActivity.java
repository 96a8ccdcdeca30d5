/*
 * Marks a hospital on a Baidu map and plans a driving, transit or walking route to it from the
 * device's position. renderContentView parses the hospital record, draws its marker, stores
 * endPoint, and then creates the location client and the route search with its result listener.
 * click depends on those objects: it starts location updates, adds a location overlay, records the
 * chosen mode in guideType and asks for a fix. MyLocationListener turns each fix into a search for
 * that mode. The search callbacks replace the map's overlays with the route found. The lifecycle
 * overrides forward pause, resume, destroy and state saving to the MapView.
 */
package com.wellebex.gxqrmyy.activity.hospital;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.MessageUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.MedicalApplication;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 医院地图导航
 */
@InjectLayer(value = R.layout.activity_hospital_guide, parent = R.id.layout_main)
public class HospitalGuideActivity extends HsBaseActivity {
	/**
	 * The injection framework fills this from the layout, and it sends the three buttons' clicks
	 * to click().
	 */
	@InjectAll
	Views vs;

	//定位相关的
	private LocationClient mLocationClient = null;
	/**
	 * The same object is handed to the location overlay in click, and each fix in
	 * MyLocationListener overwrites its fields.
	 */
	private LocationData mLocationData = null;
	private MapController mMapController = null;
	private MyLocationOverlay mLocationOverlay = null;
	//搜索相关的
	private TransitOverlay transitOverlay = null;
	private RouteOverlay routeOverlay = null;
	private MKSearch mMKSearch = null;

	private String strCityName = null;
	private String strHosName = null;
	/**
	 * Hospital position in micro-degrees. It stays null when the coordinates are missing or
	 * invalid, and location fixes are then ignored.
	 */
	private GeoPoint endPoint = null;
	/**
	 * 0 is driving, 1 transit and 2 walking; the starting value 3 matches none of them, so a fix
	 * before any button tap starts no search.
	 */
	private int guideType = 3;
	private String strLongitude = null;
	private String strLatitude = null;

	class Views {
		@InjectBinder(method = "click", listeners = OnClick.class)
		public ImageButton hospital_guide_bus_button;

		@InjectBinder(method = "click", listeners = OnClick.class)
		public ImageButton hospital_guide_car_button;

		@InjectBinder(method = "click", listeners = OnClick.class)
		public ImageButton hospital_guide_walk_button;

		public MapView hospital_guide_map_view;
	}

	/**
	 * Relies on mLocationClient, which renderContentView creates. Every tap sets the options,
	 * starts the client and adds a new location overlay before the mode is chosen.
	 */
	public void click(View v) {
		// 设置定位模式
		LocationClientOption option = new LocationClientOption();
		// 打开gps
		option.setOpenGps(true);
		// 设置地址类型和坐标类型
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		// 设置定位间隔500ms
		option.setScanSpan(500);
		// 不启用缓存定位
		option.disableCache(true);
		option.setPoiNumber(5);
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
		mLocationClient.setLocOption(option);
		// 实现定位
		mLocationClient.start();
		// 定位图层初始化
		mLocationOverlay = new MyLocationOverlay(vs.hospital_guide_map_view);
		// 设置定位数据
		mLocationOverlay.setData(mLocationData);
		// 添加定位图层
		vs.hospital_guide_map_view.getOverlays().add(mLocationOverlay);
		mLocationOverlay.enableCompass();//显示指南针图标

		// Only the tapped button is marked selected. requestLocation asks for a fix, and the
		// listener then runs the search for guideType.
		switch (v.getId()) {
		case R.id.hospital_guide_car_button:
			guideType = 0;
			vs.hospital_guide_car_button.setSelected(true);
			vs.hospital_guide_bus_button.setSelected(false);
			vs.hospital_guide_walk_button.setSelected(false);
			mLocationClient.requestLocation();
			break;
		case R.id.hospital_guide_bus_button:
			guideType = 1;
			vs.hospital_guide_car_button.setSelected(false);
			vs.hospital_guide_bus_button.setSelected(true);
			vs.hospital_guide_walk_button.setSelected(false);
			mLocationClient.requestLocation();
			break;
		case R.id.hospital_guide_walk_button:
			guideType = 2;
			vs.hospital_guide_car_button.setSelected(false);
			vs.hospital_guide_bus_button.setSelected(false);
			vs.hospital_guide_walk_button.setSelected(true);
			mLocationClient.requestLocation();
			break;
		default:
			break;
		}
	}

	@Override
	public void renderContentView(Bundle bundle, JSONObject data) {
		//设置缩放级别
		mMapController = vs.hospital_guide_map_view.getController();
		mMapController.setZoom(15);
		mMapController.enableClick(true);
		vs.hospital_guide_map_view.setBuiltInZoomControls(true);
		//获得传过来的数据并初始化
		try {
			// The hospital record arrives as a JSON string under "data", holding hosName, name
			// (passed as the city to transit searches), longitude and latitude.
			String strData = JsonUtils.getStr(data, "data");
			JSONObject jsonData = new JSONObject(strData);
			strHosName = JsonUtils.getStr(jsonData, "hosName");
			strCityName = JsonUtils.getStr(jsonData, "name");
			strLongitude = JsonUtils.getStr(jsonData, "longitude");
			strLatitude = JsonUtils.getStr(jsonData, "latitude");
			//如果有经纬度，则在指定位置显示图标
			if (!CommonUtils.isEmptyString(strLongitude) && !CommonUtils.isEmptyString(strLatitude)) {
				MKPoiInfo poiInfo = new MKPoiInfo();
				poiInfo.name = strHosName;
				poiInfo.city = strCityName;
				// Degrees are scaled to integer micro-degrees and truncated: a latitude of 22.817
				// becomes 22817000.
				endPoint = new GeoPoint((int) (Double.valueOf(strLatitude) * 1E6),
						(int) (Double.valueOf(strLongitude) * 1E6));
				poiInfo.pt = endPoint;
				MKSearch mapSearch = new MKSearch();
				MyPoiOverlay mypoiOverlay = new MyPoiOverlay(this, vs.hospital_guide_map_view, mapSearch);
				ArrayList<MKPoiInfo> poiInfoList = new ArrayList<MKPoiInfo>();
				poiInfoList.add(poiInfo);
				mypoiOverlay.setData(poiInfoList);
				// Clearing first leaves the hospital marker as the only overlay, and the map then
				// centres on it.
				vs.hospital_guide_map_view.getOverlays().clear();
				vs.hospital_guide_map_view.getOverlays().add(mypoiOverlay);
				vs.hospital_guide_map_view.refresh();
				mMapController.animateTo(poiInfo.pt);
			} else {
				MessageUtils.showMessage(this, "找不到该医院！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Missing data or coordinates that are not numbers: as above, no route search runs.
			MessageUtils.showMessage(this, "找不到该医院！");
		}
		
		//初始化定位参数
		mLocationData = new LocationData();
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new MyLocationListener());

		mMKSearch = new MKSearch();
		// All search results come back here. Only driving, transit and walking results are
		// handled; the other callbacks do nothing.
		mMKSearch.init(((MedicalApplication) getApplication()).getBaiduMapManager(), new MKSearchListener() {
			public void onGetAddrResult(MKAddrInfo result, int error) {
			}

			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
				//找到驾车线路回调
				if (result == null || iError != 0) {
					MessageUtils.showMessage(mThis, "没有找到路线！");
				} else {
					routeOverlay = new RouteOverlay(mThis, vs.hospital_guide_map_view);
					// Only the first route of the first plan is drawn. Clearing the overlays also
					// removes the hospital marker and the location overlays.
					routeOverlay.setData(result.getPlan(0).getRoute(0));
					vs.hospital_guide_map_view.getOverlays().clear();
					vs.hospital_guide_map_view.getOverlays().add(routeOverlay);
					vs.hospital_guide_map_view.refresh();
				}
			}

			public void onGetPoiDetailSearchResult(int type, int iError) {
			}

			public void onGetPoiResult(MKPoiResult result, int type, int iError) {
			}

			public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
			}

			public void onGetSuggestionResult(MKSuggestionResult result, int iError) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
				//找到公交导航路线回调
				if (result == null || iError != 0) {
					MessageUtils.showMessage(mThis, "没有找到路线！");
				} else {
					transitOverlay = new TransitOverlay(mThis, vs.hospital_guide_map_view);
					// Transit draws the whole first plan, not a single route.
					transitOverlay.setData(result.getPlan(0));
					vs.hospital_guide_map_view.getOverlays().clear();
					vs.hospital_guide_map_view.getOverlays().add(transitOverlay);
					vs.hospital_guide_map_view.refresh();
				}
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
				//找到步行导航路线回调
				if (result == null || iError != 0) {
					MessageUtils.showMessage(mThis, "没有找到路线！");
				} else {
					routeOverlay = new RouteOverlay(mThis, vs.hospital_guide_map_view);
					routeOverlay.setData(result.getPlan(0).getRoute(0));
					vs.hospital_guide_map_view.getOverlays().clear();
					vs.hospital_guide_map_view.getOverlays().add(routeOverlay);
					vs.hospital_guide_map_view.refresh();
				}
			}
		});
	}
	
	/**
	 * 百度地图定位监听器
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Without a hospital position there is no destination, so the fix is dropped.
			if (location == null || endPoint == null) {
				return;
			}
			// Writes into the LocationData object that was given to the location overlay.
			mLocationData.latitude = location.getLatitude();
			mLocationData.longitude = location.getLongitude();
			mLocationData.accuracy = location.getRadius();
			mLocationData.direction = location.getDerect();//获取方向信息
			
			//将地图移动至定位的中心点
			mMapController.animateTo(new GeoPoint((int) (mLocationData.latitude * 1e6),
					(int) (mLocationData.longitude * 1e6)));
			
			MKPlanNode stNode = new MKPlanNode();//起点
			MKPlanNode enNode = new MKPlanNode();//终点
			stNode.pt = new GeoPoint((int) (mLocationData.latitude * 1e6),
					(int) (mLocationData.longitude * 1e6));
			// A new GeoPoint is built from the destination's micro-degree values.
			enNode.pt = new GeoPoint(endPoint.getLatitudeE6(), endPoint.getLongitudeE6());
			//根据要求的导航方式不同发起不同的搜索
			if (guideType == 0) {// 驾车导航
				// Every fix that reaches this listener starts a new search. Transit passes the
				// hospital's city, while driving and walking pass null cities.
				mMKSearch.setDrivingPolicy(0);
				mMKSearch.drivingSearch(null, stNode, null, enNode);
			} else if (1 == guideType) {// 公交导航
				mMKSearch.transitSearch(strCityName, stNode, enNode);
			} else if (2 == guideType) {// 步行导航
				mMKSearch.walkingSearch(null, stNode, null, enNode);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		// The map view is paused before the activity's own pause handling.
		vs.hospital_guide_map_view.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The map view is resumed before the activity's own resume handling.
		vs.hospital_guide_map_view.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The client is null if renderContentView never ran, so it is stopped only when it exists.
		// The map view is destroyed before super.
		if (mLocationClient != null)
			mLocationClient.stop();
		vs.hospital_guide_map_view.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view writes its own state into the same bundle as the activity, and reads it
		// back on restore.
		vs.hospital_guide_map_view.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		vs.hospital_guide_map_view.onRestoreInstanceState(savedInstanceState);
	}

}
