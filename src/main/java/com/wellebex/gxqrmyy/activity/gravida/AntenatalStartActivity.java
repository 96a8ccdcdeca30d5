/*
 * Shows an introduction page fetched by request 1031 in a WebView, together with a reminder on/off
 * switch and a button that opens AntenatalActivity. loadHtml stores the response content in
 * newData, which is the shared state here. The button passes newData to AntenatalActivity as a
 * JSON string. schRemindClick reads "lmp" and "expect" from newData and posts them with the switch
 * value as request 1032. When AntenatalActivity returns result code 1, loadHtml runs again, so
 * newData holds the saved dates.
 */
package com.wellebex.gxqrmyy.activity.gravida;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.medclientuikit.ui.widget.SwitchView;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_antenatal_start)
public class AntenatalStartActivity extends HsBaseActivity implements
		SwitchView.SwitchViewDelegate {
	@InjectAll
	Views vs;

	/**
	 * Stays null until the first successful loadHtml; the start button does nothing until then.
	 */
	private JSONObject newData;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		loadHtml();

		vs.antenatal_remind_switch.setToggleText("开", "关");
		// Registers this activity so toggling the switch calls onCheckedChanged, which saves the
		// reminder setting.
		vs.antenatal_remind_switch.setDelegate(this);

		vs.antenatal_button.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				if (newData != null) {
					goStart(newData.toString());
				}
			}
		});
	}

	public void goStart(String json) {
		// Request code 0 is not checked on return; only the result code decides whether to reload.
		openActivityForResult(0,
				makeStyle(AntenatalActivity.class, 7, "健康孕妈", "back", "返回", null,
						"完成"), json);
	}

	/*
	 * 视图类
	 */
	class Views {

		public WebView antenatal_webview;

		public Button antenatal_button;

		private SwitchView antenatal_remind_switch;
	}

	public void loadHtml() {
		try {
			JSONObject param = new JSONObject();

			String url = UrlConfig.getRequestUrl(mThis, 1031, param);
			CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {

				@InjectHttpOk
				private void success(ResponseEntity r) {

					System.out.println(r);
					if (r.isSuccessResult()) {
						// Replaced on each successful load, so later button taps and reminder
						// saves use the newest server data.
						newData = r.getContent();
						String html = JsonUtils.getStr(newData, "description");
						int remind = JsonUtils.getInt(newData, "remind");

						// The switch is set from the server's remind value, so the switch matches
						// what was last saved.
						vs.antenatal_remind_switch.setToggleValue(remind);

						vs.antenatal_webview.loadDataWithBaseURL(null, html,
								"text/html", "utf-8", null);
					} else {
						Toast.makeText(mThis, r.getMessage(),
								Toast.LENGTH_LONG).show();
						// An unsuccessful result closes the screen, because there is no content to
						// show; a network error only shows a toast.
						AntenatalStartActivity.this.finish();
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity r) {
					Toast.makeText(mThis, "网络请求失败", Toast.LENGTH_LONG)
							.show();
				}

			});

		} catch (Exception e) {
			// Closes the screen if the request cannot be built or sent.
			AntenatalStartActivity.this.finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 is what AntenatalActivity sets after a successful save.
		if (1 == resultCode) {
			loadHtml();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void schRemindClick() {
		try {
			// The dates come from the last loaded data, so changing the reminder re-sends the
			// dates already stored rather than ones picked on screen.
			String d1 = JsonUtils.getStr(newData, "lmp");
			String d2 = JsonUtils.getStr(newData, "expect");
			int remind = vs.antenatal_remind_switch.getToggleValue();

			JSONObject input = new JSONObject();
			input.put("lmp", d1);
			input.put("expect", d2);
			input.put("remind", remind);

			JSONObject param = new JSONObject();
			String url = UrlConfig.getRequestUrl(mThis, 1032, param);
			CloudUtils.sendPostRequest(url, input, false, mThis,
					new JsonResultHandler() {

						@InjectHttpOk
						private void success(ResponseEntity r) {

							System.out.println(r);
							if (r.isSuccessResult()) {
								// The local copy is updated only after the server accepts, so the
								// next goStart passes the saved remind value to AntenatalActivity.
								JsonUtils.put(newData, "remind",
										vs.antenatal_remind_switch
												.getToggleValue());
							} else {
								Toast.makeText(mThis, r.getMessage(),
										Toast.LENGTH_LONG).show();
							}
						}

						@InjectHttpErr
						private void fail(ResponseEntity r) {
							Toast.makeText(mThis, "网络请求失败",
									Toast.LENGTH_LONG).show();
						}

					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		schRemindClick();
	}
}
