/*
 * Builds a hospital profile screen from a payload whose "data" field holds a JSON string, which
 * renderContentView parses once before filling views in order. Name and address are always set,
 * and the logo downloads asynchronously. The traffic, phone, website and description sections only
 * become visible when their field is non-empty, while email is hidden when empty. The guide and
 * around buttons get listeners only when "location" exists. The floor button always fetches
 * request 770 first and merges "planegraph" into that reply. Any exception is printed and stops
 * rendering at that point, leaving all later sections untouched.
 */
package com.wellebex.gxqrmyy.activity.hospital;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.util.XCloudUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.handler.TextResultHandler;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院介绍
 */

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_hospital_intro)
public class HospitalIntroActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	/**
	 * Set from the payload's "image" field during rendering; stays null if parsing fails before
	 * that step.
	 */
	private JSONObject jsonImage = null;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		try {
			// The payload nests its data as a string, so it is parsed a second time; if that
			// string is empty or not valid JSON the constructor throws and the outer catch skips
			// the whole screen.
			String strData = JsonUtils.getStr(json, "data");
			JSONObject jsonData = new JSONObject(strData);

			String version = JsonUtils.getStr(jsonData, "version");
			// Only the exact value "old" reveals the bottom layout; the constant-first equals also
			// tolerates a null version.
			if ("old".equals(version)) {// 接口兼容
				vs.hostpital_intro_bottom_layout.setVisibility(View.VISIBLE);
			}

			// 医院名称
			final String strName = JsonUtils.getStr(jsonData, "name");
			vs.hospital_intro_name_text.setText(strName);

			// 医院Logo
			JSONObject logo = JsonUtils.getJson(jsonData, "logo");
			// The handler receives a file path as content, which is decoded to a bitmap; failures
			// and undecodable files leave the head image at its layout default.
			if (logo != null) {
				String logoUrl = JsonUtils.getStr(logo, "url");
				XCloudUtils.downloadImage(mThis, logoUrl, new TextResultHandler() {
					@Override
					protected void onSuccess(int statusCode, String content) {
						Bitmap bitmap = ImageUtils.decodeBitmapFromImageFile(content);
						if (bitmap != null)
							vs.hospital_intro_head_image.setImageBitmap(bitmap);
					}

					@Override
					protected void onFailure(int statusCode, String content) {
					
					}
				});
			}

			// 地址
			String strAddress = JsonUtils.getStr(jsonData, "address");
			// An empty or null address clears the text rather than keeping any layout placeholder.
			if (strAddress != null && strAddress.length() > 0) {
				vs.hospital_intro_address_text.setText(strAddress);
			} else {
				vs.hospital_intro_address_text.setText("");
			}

			// 乘车路线
			String strBus = JsonUtils.getStr(jsonData, "traffic");
			// The whole traffic string goes into one TextView; margins and padding are in pixels,
			// while setTextSize(16) is in sp.
			if (strBus != null && strBus.length() > 0) {
				vs.hospital_intro_bus_layout.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 26, 0);
				TextView txtBus = new TextView(this);
				txtBus.setPadding(3, 5, 3, 5);
				txtBus.setTextSize(16);
				txtBus.setTextColor(getResources().getColor(R.color.dark_text));
				txtBus.setText(strBus);
				vs.hospital_intro_bus_list_layout.addView(txtBus, lp);
			}

			// 电话
			String strTel = JsonUtils.getStr(jsonData, "phone");
			if (strTel != null && strTel.length() > 0) {
				vs.hospital_intro_tel_layout.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 26, 0);
				// Each comma-separated entry gets its own view, e.g. "0771-1234,0771-5678" yields
				// two. String.split keeps spaces and keeps empty middle entries ("a,,b" gives an
				// empty view), but drops trailing empties.
				String[] telArray = strTel.split(",");
				for (int i = 0; i < telArray.length; i++) {
					TextView txtTel = new TextView(this);
					txtTel.setTextSize(16);
					txtTel.setPadding(5, 5, 5, 5);
					// Marks phone-number text in the view as tappable links.
					txtTel.setAutoLinkMask(Linkify.PHONE_NUMBERS);
					txtTel.setText(telArray[i]);
					vs.hospital_intro_tel_list_layout.addView(txtTel, lp);
				}
			}

			//网址
			String strUrl = JsonUtils.getStr(jsonData, "url");
			if (strUrl != null && strUrl.length() > 0) {
				vs.hospital_intro_url_layout.setVisibility(View.VISIBLE);
				vs.hospital_intro_url_text.setText(strUrl);;
			}
			
			//邮箱地址
			String strEmail = JsonUtils.getStr(jsonData, "email");
			if (strEmail != null && strEmail.length() > 0) {
				vs.hospital_intro_email_layout.setVisibility(View.VISIBLE);
				vs.hospital_intro_email_text.setText(strEmail);
			} else {
				// Email is the only optional section explicitly hidden when empty; the others rely
				// on the layout's initial visibility.
				vs.hospital_intro_email_layout.setVisibility(View.GONE);
			}
			
			// 简介
			String strIntro = JsonUtils.getStr(jsonData, "description");
			if (strIntro != null && strIntro.length() > 0) {
				vs.hospital_intro_intro_layout.setVisibility(View.VISIBLE);
				vs.hospital_intro_intro_text.setText(strIntro);
			}

			// 图片
			jsonImage = JsonUtils.getJson(jsonData, "image");

			// 地图导航
			final JSONObject jsonLocation = JsonUtils.getJson(jsonData, "location");
			// Without a location the guide button gets no listener. The same message is shown
			// again by the around check below.
			if (jsonLocation == null) {
				MessageUtils.showMessage(mThis, "医院没有位置信息！");
			} else {
				vs.hospital_intro_guide_button.setOnClickListener(new OnClickEffectiveListener() {
					@Override
					public void onClickEffective(View v) {
						// The put writes into the shared jsonLocation itself, so after one guide
						// click the around screen also receives "hosName".
						JsonUtils.put(jsonLocation, "hosName", strName);
						HospitalIntroActivity.this.openActivity(HospitalIntroActivity.this.makeStyle(HospitalGuideActivity.class, mModuleType, "医院地图导航", "back", "返回", null, null), jsonLocation.toString());
					}
				});
			}

			// 楼层导航
			final JSONObject jsonFloor = JsonUtils.getJson(jsonData, "planegraph");
			vs.hospital_intro_floor_button.setOnClickListener(new OnClickEffectiveListener() {
				@Override
				public void onClickEffective(View v) {
					try {
						// Request 770 is sent with empty parameters on every click; nothing is
						// cached between clicks.
						String reqUrl = UrlConfig.getRequestUrl(mThis, 770, new JSONObject());
						CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
							@InjectHttpOk
							private void success(ResponseEntity r) {
								System.out.println(r);
								if (r.isSuccessResult()) {
									final JSONObject json = r.getResponse();

									try {
										// If "planegraph" was absent, org.json's put with a null
										// value removes the key instead of storing null.
										json.put("planegraph", jsonFloor);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Uses a fixed module type of 3, whereas the other two screens
									// pass mModuleType.
									HospitalIntroActivity.this.openActivity(HospitalIntroActivity.this.makeStyle(HospitalFloorsActivity.class, 3, "医院科室导航", "back", "返回", null, "楼层导航"), json.toString());
								} else {
									MessageUtils.showMessage(mThis, r.getMessage());
								}
							}

							@InjectHttpErr
							private void fail(ResponseEntity r) {
								// Every HTTP error shows the same generic request_fail text,
								// whatever the status.
								MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
							}
						});
					} catch (Exception e) {
						// Errors while building or sending the request are only printed, so the
						// click silently does nothing.
						e.printStackTrace();
					}
				}
			});

			// 周边商户
			if (jsonLocation == null) {
				MessageUtils.showMessage(mThis, "医院没有位置信息！");
			} else {
				vs.hospital_intro_around_button.setOnClickListener(new OnClickEffectiveListener() {
					@Override
					public void onClickEffective(View v) {
						HospitalIntroActivity.this.openActivity(HospitalIntroActivity.this.makeStyle(HospitalAroundActivity.class, mModuleType, "周边商户", "back", "返回", null, null), jsonLocation.toString());
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	class Views {
		public TextView hospital_intro_name_text;
		public TextView hospital_intro_address_text;
		public TextView hospital_intro_url_text;
		public TextView hospital_intro_email_text;
		public LinearLayout hospital_intro_bus_layout;
		public LinearLayout hospital_intro_bus_list_layout;
		public LinearLayout hospital_intro_tel_layout;
		public LinearLayout hospital_intro_tel_list_layout;
		public LinearLayout hospital_intro_url_layout;
		public LinearLayout hospital_intro_email_layout;
		public LinearLayout hospital_intro_intro_layout;
		public TextView hospital_intro_intro_text;

		public LinearLayout hostpital_intro_bottom_layout;

		@InjectBinder(listeners = OnClick.class, method = "click")
		public ImageView hospital_intro_floor_button;

		@InjectBinder(listeners = OnClick.class, method = "click")
		public ImageView hospital_intro_guide_button;

		@InjectBinder(listeners = OnClick.class, method = "click")
		public ImageView hospital_intro_around_button;

		/**
		 * Receives the decoded logo bitmap from the download handler.
		 */
		@InjectBinder(listeners = OnClick.class, method = "click")
		private ImageView hospital_intro_head_image;
	}

}
