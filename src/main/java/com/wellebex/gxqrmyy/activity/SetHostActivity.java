/*
 * Edits the server host, port and hospital id that AppConfig keeps as one JSON string. On render
 * it parses the stored string and fills the three fields. The save click requires all three to be
 * non-blank after trimming, stores them back as a new JSON string, and closes the screen.
 */
package com.wellebex.gxqrmyy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 设置服务器（调试用）：保存 {"setHost","setPort","setHosId"}，UrlConfig 通过 AppConfig.getHostAndPort 读取
 */
@InjectLayer(value = R.layout.activity_set_host, parent = R.id.layout_main)
public class SetHostActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// With nothing stored (null or empty), the fields stay empty; malformed JSON is caught and
		// only printed.
		String hostStr = AppConfig.getHostAndPort(mThis);
		if (hostStr != null && hostStr.length() > 0) {
			try {
				JSONObject host = new JSONObject(hostStr);
				// getStr gives null for a missing key, and setText(null) shows an empty field.
				vs.set_host_host.setText(JsonUtils.getStr(host, "setHost"));
				vs.set_host_port.setText(JsonUtils.getStr(host, "setPort"));
				vs.set_host_hosid.setText(JsonUtils.getStr(host, "setHosId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void click(View v) {
		String host = vs.set_host_host.getText().toString().trim();
		String port = vs.set_host_port.getText().toString().trim();
		String hosId = vs.set_host_hosid.getText().toString().trim();
		// Trimming comes first, so a field of only spaces counts as blank and stops the save with
		// a prompt.
		if (host.length() == 0 || port.length() == 0 || hosId.length() == 0) {
			MessageUtils.showMessage(mThis, "请填写服务器地址、端口和医院ID！");
			return;
		}
		// The port is stored as a string too, matching how renderContentView reads every key back
		// with getStr.
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "setHost", host);
		JsonUtils.put(json, "setPort", port);
		JsonUtils.put(json, "setHosId", hosId);
		AppConfig.setHostAndPort(mThis, json.toString());
		MessageUtils.showMessage(mThis, "保存成功");
		finish();
	}

	class Views {
		public EditText set_host_host;
		public EditText set_host_port;
		public EditText set_host_hosid;
		/**
		 * The injection framework binds this button's click to click(View) by name.
		 */
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button set_host_save;
	}
}
