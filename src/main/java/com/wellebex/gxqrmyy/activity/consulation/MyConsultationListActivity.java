/*
 * Reuses the consultation room list with empty parameters and request code 2565, and does not call
 * setRightButton.
 */
package com.wellebex.gxqrmyy.activity.consulation;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * 我的咨询：当前用户的咨询室列表（2565）
 */
public class MyConsultationListActivity extends ConsultationListActivity {

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		doctor = new JSONObject();
		load(2565);
	}
}
