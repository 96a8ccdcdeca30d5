/*
 * Runs a nearby-place search around a point from the launching JSON and lists the results with
 * their distance from that point; tapping a result opens MapActivity with that place.
 * renderContentView registers the row-tap handler, then creates an MKSearch and initializes it
 * with the application's map manager and a listener. Only after that does it start the search, so
 * the listener is in place when results arrive. The search point stays in endPoint, which the
 * adapter later uses for distances, and the adapter itself is created only when results come back.
 */
package com.wellebex.gxqrmyy.activity.hospital;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.utilsplus.MessageUtils;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.Gson;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.MedicalApplication;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 周边设施
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_hospital_around)
public class HospitalAroundListActivity extends HsBaseActivity{
	
	@InjectAll
	Views vs;
	/**
	 * Search keyword, taken from "name" in the launch data.
	 */
	private String strName = null;
	/**
	 * Search centre in micro-degrees, also used as the reference point for each row's distance.
	 */
	private GeoPoint endPoint = null;
	private MKSearch mMKSearch = null;
	

	class Views{
		private ListView hospital_around_list_view;
	}
	

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		vs.hospital_around_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores a tap that comes too soon after the previous one.
				if (ToolUtils.isFastDoubleClick()) {
					return;
				}
				//启动mapActivity，传值为MKPoiInfo
				AroundListAdapter adapter = (AroundListAdapter) parent.getAdapter();
				MKPoiInfo poiInfo = adapter.getItem(position);
				try {
					// The tapped place is passed on as Gson-serialized JSON.
					JSONObject jsonData = new JSONObject(new Gson().toJson(poiInfo));
					String title = "";
					//标题可能很长，这里将文字较长的进行缩短，但这样只缩短了显示结果。
					//Title等信息进入下一个Activity时将保存完整的
					if(poiInfo.name.length()>8){
						// Cut without an ellipsis: a 12-character name becomes its first 8
						// characters.
						title += poiInfo.name.substring(0,8);
					}else{
						title += poiInfo.name;
					}
					openActivity(makeStyle(
							MapActivity.class, mModuleType, title, "back","返回" ,
							null, null), jsonData.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	
		
		mMKSearch = new MKSearch();
		// Only onGetPoiResult acts; the other callbacks are left empty.
		mMKSearch.init(((MedicalApplication)getApplication()).getBaiduMapManager(), new MKSearchListener(){

			@Override
			public void onGetAddrResult(MKAddrInfo result, int error) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int error) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult result,
					int error) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
			}

			@Override   //返回检索结果
			public void onGetPoiResult(MKPoiResult result,
					int type, int error) {
				//接收百度检索返回内容到list
				if (result == null) {
					MessageUtils.showMessage(mThis, "未找到结果！");
				} else {
					// Each result set replaces the adapter entirely.
					vs.hospital_around_list_view.setAdapter(new AroundListAdapter(mThis,result.getAllPoi()));
				}
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult result, int error) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result,
					int error) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult result,
					int error) {	
			}
			
		});
		
		try {
			String strData = JsonUtils.getStr(json, "data");
			JSONObject jsonData = new JSONObject(strData);
			
			strName = JsonUtils.getStr(jsonData, "name");
			// Coordinates sit under a nested "location" object inside "data".
			JSONObject jsonLocation = JsonUtils.getJson(jsonData, "location");
			String strLongitude = JsonUtils.getStr(jsonLocation, "longitude");
			String strLatitude = JsonUtils.getStr(jsonLocation, "latitude");
						
			// The search runs only when both coordinates are present; otherwise the list stays
			// empty.
			if (!CommonUtils.isEmptyString(strLongitude) && !CommonUtils.isEmptyString(strLatitude)) {
				// Degrees are scaled by 1E6 and truncated to int, so latitude 43.88 becomes
				// 43880000; GeoPoint takes latitude first.
				endPoint = new GeoPoint((int) (Double.valueOf(strLatitude) * 1E6), (int) (Double.valueOf(strLongitude) * 1E6));
				// Searches for strName within a radius of 5000 around endPoint; results return
				// through onGetPoiResult.
				mMKSearch.poiSearchNearBy(strName, endPoint, 5000); //搜索
			}
		} catch (Exception e) {
			// Parse errors are only logged, and the list then stays empty.
			e.printStackTrace();
		}
	}
	

	/**
	 * Each row shows name, address and straight-line distance to endPoint.
	 */
	private class AroundListAdapter extends CustomListAdapter<MKPoiInfo>{

		public AroundListAdapter(Context context, List<MKPoiInfo> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_around_list, null);
			}
			
			MKPoiInfo poiInfo =  getItem(position);
			
			TextView txtName = (TextView) convertView.findViewById(R.id.item_around_list_name_text);
			txtName.setText(poiInfo.name);
			
			TextView txtAddress = (TextView) convertView.findViewById(R.id.item_around_list_address_text);
			txtAddress.setText(poiInfo.address);
			
			TextView txtDistance = (TextView) convertView.findViewById(R.id.item_around_list_distance_text);
			// DistanceUtil gives metres as a double, which is rounded to a whole number, so 1234.6
			// shows as 1235米.
			txtDistance.setText(Math.round(DistanceUtil.getDistance(poiInfo.pt, endPoint))+"米");//计算两点间距离
			
			return convertView;
		}
	}
}
