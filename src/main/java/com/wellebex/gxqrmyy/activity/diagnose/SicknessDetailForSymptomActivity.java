/*
 * Fills the inherited department detail view from a request instead of the start data. It takes
 * the "dep" object from the start data and sends it as the parameters of request 771. On success
 * it hands the response to show, which reads the address and description.
 */
package com.wellebex.gxqrmyy.activity.diagnose;

import android.os.Bundle;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.depart.DepartmentDetailActivity;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 导诊结果的科室详情：取 "dep" 科室的介绍（771）
 */
public class SicknessDetailForSymptomActivity extends DepartmentDetailActivity {

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// Start data without "dep" gives null parameters here.
		JSONObject dep = JsonUtils.getJson(CommonManager.parseToData(json), "dep");
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(mThis, 771, dep), true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				if (entity.isSuccessResult()) {
					// show runs only on success; otherwise the text view keeps whatever the
					// inflated layout holds.
					show(entity.getResponse());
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
