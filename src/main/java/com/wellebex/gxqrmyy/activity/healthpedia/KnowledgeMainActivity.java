/*
 * Loads the knowledge categories with request 1280, which takes no parameters. It then opens
 * KnowledgeSearchActivity with those categories as its opening data. The screen finishes itself on
 * success, on a server error and on a transport failure alike, so it only passes data on.
 */
package com.wellebex.gxqrmyy.activity.healthpedia;

import android.os.Bundle;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 健康百科入口：取知识库分类（1280），交给分类搜索列表
 */
public class KnowledgeMainActivity extends HsBaseActivity {

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		String url = UrlConfig.getRequestUrl(mThis, 1280, new JSONObject());
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				if (entity.isSuccessResult()) {
					JSONArray items = JsonUtils.getJsonArray(entity.getResponse(), "items");
					// A missing "items" array is sent as "[]", so the next screen always gets a
					// JSON array string; the module type and title carry over.
					openActivity(makeStyle(KnowledgeSearchActivity.class, mModuleType, mTitle,
							"back", "返回", null, null), items == null ? "[]" : items.toString());
				} else {
					MessageUtils.showMessage(mThis, entity.getMessage());
				}
				// This runs after either branch, so a server error still closes the screen once
				// its message is shown.
				finish();
			}

			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
				finish();
			}
		});
	}
}
