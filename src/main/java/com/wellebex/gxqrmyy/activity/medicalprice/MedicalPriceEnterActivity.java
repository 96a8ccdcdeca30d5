/*
 * Looks up prices by name. Both buttons call click. The drug button sends request 27 with
 * "drugName" and asks for page 1 at 20 per page, and any other view sends request 26 with
 * "serviceName". Each returned item becomes one text row, and the list adapter is replaced on
 * every successful reply.
 */
package com.wellebex.gxqrmyy.activity.medicalprice;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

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
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 医疗价格查询：按名称查药品价格（27）或诊疗项目价格（26）
 */
@InjectLayer(value = R.layout.medical_price_enter, parent = R.id.layout_main)
public class MedicalPriceEnterActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	class Views {
		public EditText price_name;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button price_drug, price_service;
		public ListView price_list;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
	}

	private void click(View view) {
		String name = vs.price_name.getText().toString().trim();
		// The input is trimmed, so text made only of spaces counts as empty and no request is
		// sent.
		if (name.length() == 0) {
			MessageUtils.showMessage(mThis, "请输入查询名称");
			return;
		}
		JSONObject json = new JSONObject();
		// Default for the service button; it changes only when the drug button was the view
		// clicked.
		int code = 26;
		if (view == vs.price_drug) {
			code = 27;
			JsonUtils.put(json, "drugName", name);
			JsonUtils.put(json, "pnum", 1);
			// Only the first page of up to 20 drugs is requested; this screen never asks for later
			// pages.
			JsonUtils.put(json, "psize", 20);
		} else {
			JsonUtils.put(json, "serviceName", name);
		}
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(mThis, code, json), true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				if (!entity.isSuccessResult()) {
					MessageUtils.showMessage(mThis, entity.getMessage());
					return;
				}
				JSONArray items = JsonUtils.getJsonArray(entity.getResponse(), "items");
				List<String> rows = new ArrayList<String>();
				for (int i = 0; items != null && i < items.length(); i++) {
					JSONObject item = items.optJSONObject(i);
					String unit = JsonUtils.getStr(item, "unit");
					// Example: name A, price 12.5 and unit box give "A  ￥12.5/box"; with no unit
					// the row ends after the price.
					rows.add(JsonUtils.getStr(item, "name") + "  ￥" + JsonUtils.getStr(item, "price")
							+ (unit == null ? "" : "/" + unit));
				}
				// The message only informs the user; the adapter below is still set, which clears
				// the rows of an earlier search.
				if (rows.isEmpty()) {
					MessageUtils.showMessage(mThis, "没有查到相关价格");
				}
				// Rows use the shared item_dep_list layout and fill its item_dep_list_text view.
				vs.price_list.setAdapter(new ArrayAdapter<String>(mThis, R.layout.item_dep_list, R.id.item_dep_list_text, rows));
			}

			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}
}
