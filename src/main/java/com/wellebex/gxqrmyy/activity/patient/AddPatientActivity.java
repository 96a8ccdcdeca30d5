/*
 * Form for a new patient. The right title-bar button checks the name, the ID card and the phone
 * number in that order, then posts the form as request 534. On success the reply is wrapped in
 * PatientData and returned under "data" with RESULT_OK, and the screen closes. On any failure the
 * form stays open for another try.
 */
package com.wellebex.gxqrmyy.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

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

import org.json.JSONObject;

/**
 * 添加就诊人：右键"添加"提交（534），成功后以 PatientData（亦即 PatientDataNew）作为 "data" 返回 RESULT_OK
 */
@InjectLayer(value = R.layout.activity_add_patient, parent = R.id.layout_main)
public class AddPatientActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
	}

	@Override
	protected void clickRightButton(View v) {
		String name = vs.add_patient_name.getText().toString().trim();
		String idCard = vs.add_patient_id_card.getText().toString().trim();
		String phone = vs.add_patient_phone.getText().toString().trim();
		// Only the first empty required field is reported on each tap.
		if (name.length() == 0) {
			MessageUtils.showMessage(mThis, "请输入姓名！");
		} else if (idCard.length() == 0) {
			MessageUtils.showMessage(mThis, "请输入身份证号！");
		} else if (phone.length() == 0) {
			MessageUtils.showMessage(mThis, "请输入手机号码！");
		} else {
			JSONObject body = new JSONObject();
			JsonUtils.put(body, "patientName", name);
			JsonUtils.put(body, "sex", vs.add_patient_male.isChecked() ? "1" : "2"); // 1 男，2 女
			JsonUtils.put(body, "cardNo", idCard);
			JsonUtils.put(body, "phoneNo", phone);
			// The hospital card number is optional and is sent even when it is empty.
			JsonUtils.put(body, "hosPatCardNo", vs.add_patient_card.getText().toString().trim());
			// Request 534 gets no URL parameters; all fields travel in the POST body.
			String url = UrlConfig.getRequestUrl(mThis, 534, new JSONObject());
			CloudUtils.sendPostRequest(url, body, true, mThis, new JsonResultHandler() {
				// 返回新建的就诊人（含 patId）
				@InjectHttpOk
				private void success(ResponseEntity r) {
					if (r.isSuccessResult()) {
						Intent intent = new Intent();
						intent.putExtra("data", new PatientData(r.getResponse()));
						// PatientListReturnActivity reloads its list when it receives RESULT_OK
						// for its request code 1.
						setResult(RESULT_OK, intent);
						finish();
					} else {
						MessageUtils.showMessage(mThis, r.getMessage());
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity r) {
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
				}
			});
		}
	}

	class Views {
		public EditText add_patient_name;
		public RadioButton add_patient_male;
		public EditText add_patient_id_card;
		public EditText add_patient_phone;
		public EditText add_patient_card;
	}
}
