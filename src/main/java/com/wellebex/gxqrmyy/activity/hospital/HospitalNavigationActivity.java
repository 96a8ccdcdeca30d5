/*
 * Renders a hospital navigation page from the same nested "data" payload, looking its views up
 * with findViewById after adding the layout. Name, address, traffic and phone are written as plain
 * text, and the logo loads asynchronously. Three rows react to clicks. The map row hands the
 * location to the external Baidu Map app if isAvilible finds it installed, and otherwise calls
 * downBaiduMap to offer a store download. The floor row fetches request 770 and merges
 * "planegraph" into the reply. The around row passes the location to the around screen. Only the
 * map and around rows depend on "location" being present.
 */
package com.wellebex.gxqrmyy.activity.hospital;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.BaseActivity;
import com.wellebex.gxqrmyy.util.XCloudUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.handler.TextResultHandler;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 医院导航
 * 
 */
public class HospitalNavigationActivity extends BaseActivity{

	private ImageView imgHead;
	private TextView txtName;
	private TextView txtAddress;
	private TextView txtBus;
	private TextView txtTel;
	private RelativeLayout mapRel;
	private RelativeLayout floorRel;
	private RelativeLayout aroundRel;

	private JSONObject jsonImage = null;
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// The findViewById lookups below depend on this layout having been added first; calling
		// them earlier would return null views.
		addMainView(R.layout.activity_hospital_navigation);
		// Every view is looked up before the try block, so all the fields are set even if the
		// payload turns out to be malformed.
		imgHead = (ImageView) findViewById(R.id.hospital_intro_head_image);
		txtName = (TextView) findViewById(R.id.hospital_intro_name_text);
		txtAddress = (TextView) findViewById(R.id.hospital_intro_address_text);
		txtBus = (TextView) findViewById(R.id.hospital_intro_bus_text);
		txtTel = (TextView) findViewById(R.id.hospital_intro_tel_text);
		mapRel = (RelativeLayout) findViewById(R.id.map_navigation_rel);
		floorRel = (RelativeLayout) findViewById(R.id.floor_navigation_rel);
		aroundRel = (RelativeLayout) findViewById(R.id.around_navigation_rel);
		try {
			// A missing or malformed "data" string makes the JSONObject constructor throw, and the
			// catch at the end skips every field and listener.
			String strData = JsonUtils.getStr(json, "data");
			JSONObject jsonData = new JSONObject(strData);

			// 医院名称
			final String strName = JsonUtils.getStr(jsonData, "name");
			txtName.setText(strName);

			// 医院Logo
			JSONObject logo = JsonUtils.getJson(jsonData, "logo");
			if (logo != null) {
				String logoUrl = JsonUtils.getStr(logo, "url");
				XCloudUtils.downloadImage(mThis, logoUrl, new TextResultHandler() {
					@Override
					protected void onSuccess(int statusCode, String content) {
						Bitmap bitmap = ImageUtils.decodeBitmapFromImageFile(content);
						if (bitmap != null)
							imgHead.setImageBitmap(bitmap);
					}

					@Override
					protected void onFailure(int statusCode, String content) {
					
						
					}
				});
			}

			// 地址
			String strAddress = JsonUtils.getStr(jsonData, "address");
			if (strAddress != null && strAddress.length() > 0) {
				txtAddress.setText(strAddress);
			} else {
				// The traffic and phone texts below follow this same pattern: empty or null values
				// clear the view.
				txtAddress.setText("");
			}

			// 乘车路线
			String strBus = JsonUtils.getStr(jsonData, "traffic");
			if (strBus != null && strBus.length() > 0) {
				txtBus.setText(strBus);
			} else {
				txtBus.setText("");
			}

			// 电话
			String strTel = JsonUtils.getStr(jsonData, "phone");
			if (strTel != null && strTel.length() > 0) {
				txtTel.setText(strTel);
			} else {
				txtTel.setText("");
			}

			// 图片
			jsonImage = JsonUtils.getJson(jsonData, "image");

			// 地图导航
			final JSONObject jsonLocation = JsonUtils.getJson(jsonData, "location");
			if (jsonLocation == null) {
				MessageUtils.showMessage(mThis, "医院没有位置信息！");
			} else {
				mapRel.setOnClickListener(new OnClickEffectiveListener() {
					@Override
					public void onClickEffective(View v) {
						// Opens the Baidu Map app through a bdapp intent URI when it is installed, marking
						// the hospital's location with its name and address; otherwise it offers a download.
						if (isAvilible(mThis, "com.baidu.BaiduMap")) {
							// Latitude and longitude are inserted unencoded. The marker's content
							// is read from the displayed address, so it is empty when the payload
							// had none. On URISyntaxException nothing launches and the error is
							// only printed.
							Intent intent;
							try {
								intent = Intent.getIntent("intent://map/marker?location=" + JsonUtils.getStr(jsonLocation, "latitude") + "," + JsonUtils.getStr(jsonLocation, "longitude")
										+ "&title=" + Uri.encode(strName) + "&content=" + Uri.encode(txtAddress.getText().toString()) + "&src=" + getPackageName() + "|" + Uri.encode(getString(R.string.app_name)) + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
								HospitalNavigationActivity.this.startActivity(intent);
							} catch (URISyntaxException e) {
								e.printStackTrace();
							}

						}else{
							// Shown on every click while the app is missing, since the check is
							// repeated each time.
							downBaiduMap();
						}
					}
				});
			}

			// 楼层导航
			final JSONObject jsonFloor = JsonUtils.getJson(jsonData, "planegraph");
			// The floor row gets its listener even without a location.
			floorRel.setOnClickListener(new OnClickEffectiveListener() {
				@Override
				public void onClickEffective(View v) {
					try {
						String reqUrl = UrlConfig.getRequestUrl(mThis, 770, new JSONObject());
						CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
							@InjectHttpOk
							private void success(ResponseEntity r) {
								System.out.println(r);
								if (r.isSuccessResult()) {
									final JSONObject json = r.getResponse();

									try {
										json.put("planegraph", jsonFloor);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									HospitalNavigationActivity.this.openActivity(HospitalNavigationActivity.this.makeStyle(HospitalFloorsActivity.class, 3, "医院科室导航", "back", "返回", null, "楼层导航"), json.toString());
								} else {
									MessageUtils.showMessage(mThis, r.getMessage());
								}
							}

							@InjectHttpErr
							private void fail(ResponseEntity r) {
								MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// 周边商户
			if (jsonLocation == null) {
				MessageUtils.showMessage(mThis, "医院没有位置信息！");
			} else {
				aroundRel.setOnClickListener(new OnClickEffectiveListener() {
					@Override
					public void onClickEffective(View v) {
						HospitalNavigationActivity.this.openActivity(HospitalNavigationActivity.this.makeStyle(HospitalAroundActivity.class, mModuleType, "周边商户", "back", "返回", null, null), jsonLocation.toString());
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查手机上是否安装了指定的软件
	 * @param context
	 * @param packageName：应用包名
	 * @return
	 */
	private boolean isAvilible(Context context, String packageName) {
		// Fetches every installed package with flags 0 and copies the names into a list, then does
		// a linear contains. For example, the list holding "com.baidu.BaiduMap" returns true. A
		// null package list yields false.
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}
	
	/**
	 * @desc 下载百度地图
	 */
	private void downBaiduMap(){
		LayoutInflater inflater = (LayoutInflater) mThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root discards the root's layout params, so the dialog size comes
		// from the window attributes set below.
		final View layout = inflater.inflate(R.layout.dialog_normal_layout_downbaidumap, null);
		TextView view=(TextView) layout.findViewById(R.id.title);
		final Dialog customDialog = new Dialog(mThis, R.style.MyDialogStyle);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog.setContentView(layout);
		
		// Despite the variable names, the view with id positiveButton only dismisses, and the one
		// with id negativeButton opens the store.
		Button cancelBtn = (Button)layout.findViewById(R.id.positiveButton);
		Button  surelBtn = (Button)layout.findViewById(R.id.negativeButton);
		
		WindowManager.LayoutParams params = customDialog.getWindow().getAttributes();
		Display display = mThis.getWindowManager().getDefaultDisplay();
		// Stretches the dialog to the full display width in pixels, with the height wrapping its
		// content.
		params.width = display.getWidth();// 设置宽度
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;// 设置高度
		customDialog.getWindow().setAttributes(params);
		// The listeners are attached after show; clicks run on the same UI thread, so none can
		// arrive before this method returns.
		customDialog.show();
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		surelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissing first closes the dialog even when no store can handle the market URI.
				customDialog.dismiss();
				Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				// The market: scheme needs an app store; with none installed startActivity throws
				// ActivityNotFoundException, and the user is told instead.
				try {
					startActivity(it);
				} catch (ActivityNotFoundException e) {
					MessageUtils.showMessage(mThis, "没有找到应用市场！");
				}
			}
		});
		
	}
}
