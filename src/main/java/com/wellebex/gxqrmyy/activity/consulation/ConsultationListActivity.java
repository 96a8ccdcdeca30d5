/*
 * Lists a doctor's consultation rooms by title and lets the user create one from the right button.
 * The doctor JSON taken from the start data is shared state: load sends it as the parameters of a
 * request by code, and the right-button request builds its parameters from the doctor's doctor_id.
 * After a successful create, the list request runs again. Failures show the server's message or
 * the generic request-failure string.
 */
package com.wellebex.gxqrmyy.activity.consulation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.util.Utils;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.JsonUtils;


import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专家咨询：医生的咨询室列表（2561），右键“我要咨询”开一个咨询室（2564）
 */
@InjectLayer(value = R.layout.activity_comlist, parent = R.id.layout_main)
public class ConsultationListActivity extends HsBaseActivity {

	@InjectAll
	Views vs;
	/**
	 * Parameters for load; protected so a subclass can set its own before calling load, as
	 * MyConsultationListActivity does with an empty object.
	 */
	protected JSONObject doctor;

	class Views {
		public ListView comlist;
		public ImageView img_no_data;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		doctor = CommonManager.parseToData(json);
		setRightButton(null, "我要咨询");
		load(2561);
	}

	protected void load(int code) {
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(mThis, code, doctor), true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				if (entity.isSuccessResult()) {
					JSONArray items = JsonUtils.getJsonArray(entity.getResponse(), "items");
					// A missing "items" array comes back as null here and is passed on to
					// Utils.names as it is; only each item's "title" is used.
					Utils.showRows(vs.comlist, vs.img_no_data, Utils.names(items, "title"));
				} else {
					MessageUtils.showMessage(mThis, entity.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}

	@Override
	protected void clickRightButton(View v) {
		// Only doctor_id is copied from the doctor; JsonUtils.put drops the key when the doctor
		// has none, so the request then carries just room_type.
		JSONObject json = JsonUtils.put(new JSONObject(), "doctor_id", JsonUtils.getStr(doctor, "doctor_id"));
		// room_type is stored as the integer 1, not a string.
		JsonUtils.put(json, "room_type", 1);
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(mThis, 2564, json), true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				if (entity.isSuccessResult()) {
					// A successful create refreshes the list by sending request 2561 again with
					// the same doctor.
					load(2561);
				} else {
					MessageUtils.showMessage(mThis, entity.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}
}
