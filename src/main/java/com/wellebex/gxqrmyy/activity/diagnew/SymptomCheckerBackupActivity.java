/*
 * Lists symptoms and offers recommended departments for a tapped one, with a single request method
 * serving both steps. request sends a code with JSON parameters, and its handler branches on that
 * code. For 1536 it stores the items as symptoms and lists their names. Any other code is treated
 * as a recommendation and shown in a dialog, where a choice opens SicknessDetailForSymptomActivity
 * with the chosen department under "dep".
 */
package com.wellebex.gxqrmyy.activity.diagnew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.util.Utils;
import com.wellebex.gxqrmyy.activity.diagnose.SicknessDetailForSymptomActivity;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 智能导诊：选症状（1536），给出推荐科室（1556），点科室看科室详情
 */
@InjectLayer(value = R.layout.activity_comlist, parent = R.id.layout_main)
public class SymptomCheckerBackupActivity extends HsBaseActivity {

	@InjectAll
	Views vs;
	/**
	 * Set by the 1536 response; itemClick indexes it by list position, so rows must follow this
	 * array's order.
	 */
	private JSONArray symptoms;

	class Views {
		@InjectBinder(listeners = OnItemClick.class, method = "itemClick")
		public ListView comlist;
		public ImageView img_no_data;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// Empty object: the symptom list request sends no parameters.
		request(1536, new JSONObject());
	}

	private void itemClick(AdapterView<?> parent, View v, int position, long id) {
		// The tapped symptom's JSON becomes the 1556 parameters; optJSONObject gives null for a
		// position past the array.
		request(1556, symptoms.optJSONObject(position));
	}

	private void request(final int code, JSONObject json) {
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(mThis, code, json), true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				if (!entity.isSuccessResult()) {
					MessageUtils.showMessage(mThis, entity.getMessage());
					return;
				}
				final JSONArray items = JsonUtils.getJsonArray(entity.getResponse(), "items");
				List<String> names = Utils.names(items, "name");
				// code is final so the handler can tell which request this response answers.
				if (code == 1536) {
					symptoms = items;
					Utils.showRows(vs.comlist, vs.img_no_data, names);
				} else if (names.isEmpty()) {
					MessageUtils.showMessage(mThis, "暂无推荐科室");
				} else {
					new AlertDialog.Builder(mThis).setTitle("推荐就诊科室")
							.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// items is final so the listener can pick the department by
									// the clicked index in the array the names came from.
									JSONObject data = JsonUtils.put(new JSONObject(), "dep", items.optJSONObject(which));
									// Module type 8 is passed here rather than mModuleType.
									openActivity(makeStyle(SicknessDetailForSymptomActivity.class, 8, "科室详情",
											"back", "返回", null, null), data.toString());
								}
							}).show();
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}
}
