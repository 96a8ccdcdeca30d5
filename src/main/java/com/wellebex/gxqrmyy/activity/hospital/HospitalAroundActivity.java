/*
 * Lists four fixed kinds of nearby facilities. A tap opens a place search for that kind around the
 * hospital location in the Baidu Map app, or offers to install the app from a market when it is
 * missing. renderContentView first reads longitude and latitude from the "data" object of the
 * launching JSON into fields, then builds the list. The tap handler reads those fields when it
 * builds the search intent. isAvilible picks between the two paths by scanning installed package
 * names, and downBaiduMap shows the install prompt dialog.
 */
package com.wellebex.gxqrmyy.activity.hospital;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.medutilities.JsonUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 周边设施
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_hospital_around)
public class HospitalAroundActivity extends HsBaseActivity {
	
	@InjectAll
	Views vs;
	/**
	 * Read once in renderContentView; the tap handler inserts the two coordinate strings as text
	 * into the search intent.
	 */
	private JSONObject jsonLocation;
	private String longitudeStr;
	private String latitudeStr;
	
	class Views{
		private ListView hospital_around_list_view;
	}
	

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		//得到经度、维度
		try {
			// Any failure here is only logged, and the list is still built below.
			String strData = JsonUtils.getStr(json, "data");
			jsonLocation = new JSONObject(strData);		
			longitudeStr = JsonUtils.getStr(jsonLocation, "longitude");
			latitudeStr = JsonUtils.getStr(jsonLocation, "latitude");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fixed entries for parking, hotels, banks and fuel stations, each with its own icon.
		List<AroundData> listData = new ArrayList<AroundData>();
		AroundData around = new AroundData();
		around.name = "停车场";
		around.image = R.drawable.hospital_around_1;
		listData.add(around);
		around = new AroundData();
		around.name = "酒店";
		around.image = R.drawable.hospital_around_2;
		listData.add(around);
		around = new AroundData();
		around.name = "银行";
		around.image = R.drawable.hospital_around_3;
		listData.add(around);
		around = new AroundData();
		around.name = "加油站";
		around.image = R.drawable.hospital_around_4;
		listData.add(around);
		
		vs.hospital_around_list_view.setAdapter(new AroundAdapter(mThis,listData));
		vs.hospital_around_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores a tap that comes too soon after the previous one.
				if (ToolUtils.isFastDoubleClick()) {
					return;
				}
				AroundAdapter adapter = (AroundAdapter) parent.getAdapter();
				AroundData arData = adapter.getItem(position);
				try {
					JSONObject jsonSearch = new JSONObject();
					jsonSearch.put("name", arData.name);
					jsonSearch.put("longitude", longitudeStr);
					jsonSearch.put("latitude", latitudeStr);
					String name = "";
					// Names over 8 characters are cut to 8 plus "...", so a 10-character name
					// becomes 11 characters; all four fixed names are shorter and pass unchanged.
					if(arData.name.length()>8){
						name += arData.name.substring(0,8)+"...";
					}else{
						name += arData.name;
					}
					//已安装百度地图时，按经纬度调用其周边检索
					if(isAvilible(mThis, "com.baidu.BaiduMap")){
						try {
							// Intent.getIntent parses the intent: URI. The query carries the name,
							// the location as latitude then longitude, and a radius of 3000, and
							// the target package is the map app.
							Intent intent = Intent.getIntent("intent://map/place/search?query="+name+"&location="+latitudeStr+","+longitudeStr+"&radius="
												+ "3000&region=吉林&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
							startActivity(intent);//开启百度地图
						} catch (URISyntaxException e) {
							// A malformed URI is only logged, so nothing opens.
							e.printStackTrace();
						}
					}else{
						//否则提示下载百度地图
						downBaiduMap();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	

	/**
	 * Shows each entry's name and icon, reusing the row view when the list view offers one.
	 */
	private class AroundAdapter extends CustomListAdapter<AroundData>{
		public AroundAdapter(Context context, List<AroundData> list) {
			super(context, list);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_around, null);
			}
			TextView txtName = (TextView) convertView.findViewById(R.id.item_around_name_text);
			
			ImageView imgType = (ImageView) convertView.findViewById(R.id.item_around_type_image);
			AroundData arData = getItem(position);
			txtName.setText(""+arData.name);
			imgType.setImageResource(arData.image);
			return convertView;
		}
	}
	
	/**
	 * Builds and shows a full-width dialog with no title that asks the user to install the map
	 * app.
	 */
	private void downBaiduMap(){
		//加载对话框
		LayoutInflater mInflater = (LayoutInflater) mThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogLayout = mInflater.inflate(R.layout.dialog_normal_layout_downbaidumap, null);
		TextView title = (TextView) dialogLayout.findViewById(R.id.title);
		final Dialog customDialog=new Dialog(mThis,R.style.MyDialogStyle);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog.setContentView(dialogLayout);
		
		// The button with id positiveButton only closes the dialog; the one with id negativeButton
		// closes it and opens the market listing.
		Button cancelBtn = (Button) dialogLayout.findViewById(R.id.positiveButton);
		Button surelBtn = (Button) dialogLayout.findViewById(R.id.negativeButton);
		// Width is forced to the display width and height to wrap content, and these attributes
		// are applied before show().
		WindowManager.LayoutParams rl = customDialog.getWindow().getAttributes();
		rl.width = mThis.getWindowManager().getDefaultDisplay().getWidth();//设置该对话框的宽度为屏幕宽度
		rl.height=WindowManager.LayoutParams.WRAP_CONTENT;
		customDialog.getWindow().setAttributes(rl);
		customDialog.show();
	    
        cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
	    	
        surelBtn.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						customDialog.dismiss();
						// The market: URI is handled by an installed app store; if there is none,
						// startActivity throws ActivityNotFoundException and a message is shown
						// instead.
						Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap"); 
					    Intent it = new Intent(Intent.ACTION_VIEW, uri);
					    try {
					    	startActivity(it);
					    } catch (ActivityNotFoundException e) {
					    	MessageUtils.showMessage(mThis, "没有找到应用市场！");
					    }
						
					}
				});
	}

	/**
	 * 检验手机中是否有该应用
	 */
	private boolean isAvilible(Context context, String packageName) {
		// 获取packagemanager
		PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		// 用于存储所有已安装程序的包名
		List<String> pName = new ArrayList<String>();
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			// Collects every installed package name, with flags 0 asking for no extra details,
			// then checks for an exact match; a null package list counts as not installed.
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
		return pName.contains(packageName);
	}
}
