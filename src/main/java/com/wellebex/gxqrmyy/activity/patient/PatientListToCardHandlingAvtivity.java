/*
 * Replaces the default pick. Instead of returning the patient, it fetches the patient-type options
 * with request 264, using cateType "hosPatType". It adds the chosen patient to that reply and
 * opens CardHandlingActivity with the combined data. This screen does not finish, so the user can
 * come back and pick again.
 */
package com.wellebex.gxqrmyy.activity.patient;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.card.CardHandlingActivity;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 就诊卡办理：选择就诊人，读取就诊人类型（264），再打开办卡页（数据含 "patient"）
 */
public class PatientListToCardHandlingAvtivity extends PatientListReturnActivity {

	@Override
	protected void onPick(final JSONObject patient) {
		JSONObject param = new JSONObject();
		JsonUtils.put(param, "cateType", "hosPatType");
		String url = UrlConfig.getRequestUrl(mThis, 264, param);
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity r) {
				if (r.isSuccessResult()) {
					JSONObject data = r.getResponse();
					// The patient is stored as a JSON string rather than a nested object, so the
					// card screen has to parse it back.
					JsonUtils.put(data, "patient", patient.toString());
					openActivity(makeStyle(CardHandlingActivity.class, mModuleType, "就诊卡办理",
							"back", "返回", null, null), data.toString());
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
