/*
 * Loads the user's patients with request 536 and shows them as a plain list. A tap hands the
 * matching JSON object to onPick, which by default returns it as PatientData under "data" with
 * RESULT_OK. Subclasses change what a pick does by overriding onPick. The right button opens
 * AddPatientActivity with request code 1, and a RESULT_OK for that code reloads the list so the
 * new patient appears.
 */
package com.wellebex.gxqrmyy.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 就诊人信息列表（选择）：点击一行，以 PatientData（亦即 PatientDataNew）作为 "data" 返回 RESULT_OK；右键"新增"添加就诊人
 */
@InjectLayer(value = R.layout.activity_patient_pick, parent = R.id.layout_main)
public class PatientListReturnActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	// 列表中的就诊人（536 返回的 items）
	protected List<JSONObject> mItems = new ArrayList<JSONObject>();

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		vs.patient_pick_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into mItems because the rows and mItems are filled in
				// the same loop.
				onPick(mItems.get(position));
			}
		});
		loadPatients();
	}

	// 请求就诊人列表
	protected void loadPatients() {
		String url = UrlConfig.getRequestUrl(mThis, 536, new JSONObject());
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity r) {
				if (!r.isSuccessResult()) {
					MessageUtils.showMessage(mThis, r.getMessage());
					return;
				}
				JSONArray arr = JsonUtils.getJsonArray(r.getResponse(), "items");
				// Cleared before refilling, so a reload after adding a patient does not duplicate
				// entries.
				mItems.clear();
				List<String> rows = new ArrayList<String>();
				for (int i = 0; arr != null && i < arr.length(); i++) {
					JSONObject o = arr.optJSONObject(i);
					PatientData p = new PatientData(o);
					// The raw object is kept rather than the PatientData, so onPick overrides
					// receive the JSON as the server sent it.
					mItems.add(o);
					String card = p.getHosPatCardNo();
					// Row text is the name, four spaces, then the hospital card number, or nothing
					// when that number is missing.
					rows.add(p.getPatientName() + "    " + (card == null ? "" : card));
				}
				vs.patient_pick_list.setAdapter(new ArrayAdapter<String>(mThis,
						android.R.layout.simple_list_item_1, rows));
				vs.patient_pick_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@InjectHttpErr
			private void fail(ResponseEntity r) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}

	// 选中就诊人
	protected void onPick(JSONObject patient) {
		Intent intent = new Intent();
		intent.putExtra("data", new PatientData(patient));
		setResult(RESULT_OK, intent);
		finish();
	}

	// 新增
	@Override
	protected void clickRightButton(View v) {
		// Request code 1 is the one matched in onActivityResult; "添加" labels the add screen's
		// right button, whose click submits the form.
		openActivityForResult(1, makeStyle(AddPatientActivity.class, mModuleType, "添加就诊人",
				"back", "返回", null, "添加"), null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a cancelled add, leaves the list as it is.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			loadPatients();
		}
	}

	class Views {
		public ListView patient_pick_list;
		public TextView patient_pick_empty;
	}
}
