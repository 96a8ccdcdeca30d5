/*
 * Collects a patient name and hospital card number and opens MyCellListActivity with them as n and
 * c. The fields start from the last patient stored by AppConfig, can be refilled by picking a
 * patient from PatientListReturnActivity, and each search stores the pair back as the last
 * patient.
 */
package com.wellebex.gxqrmyy.activity.cellsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.patient.PatientListReturnActivity;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.gxqrmyy.manager.UserManager;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_valicard_cellsystem)
public class CellSystemEnterValiCardActivity extends HsBaseActivity {

	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button cellsystem_submit_button;
		private ClearEditText cellsystem_user_card;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView cellsystem_user_name;
	}

	@InjectAll
	Views view;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		String str = AppConfig.getLastPatient(this);
		try {
			// An empty stored value means there is nothing to prefill.
			if (!str.isEmpty()) {
				JSONObject jo = new JSONObject(str);
				view.cellsystem_user_name.setText(JsonUtils.getStr(jo, "name"));
				view.cellsystem_user_card.setText(JsonUtils.getStr(jo, "card"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void click(View v) {
		// The name field acts as a picker: a signed-out user is sent to sign in, otherwise the
		// patient list opens for a result under request code 1000, which onActivityResult must
		// match.
		if (v == view.cellsystem_user_name) {
			if (!UserManager.isSignin(mThis)) {
				CommonManager.gotoSignin(mThis);
			} else {
				openActivityForResult(
						1000,
						makeStyle(PatientListReturnActivity.class, 17,
								"就诊人信息列表", "back", "返回", null, "新增"), null);
			}
		} else if (v == view.cellsystem_submit_button) {
			doSearch();
		}
	}

	private void doSearch() {
		if (view.cellsystem_user_name.getText().toString().isEmpty()
				|| view.cellsystem_user_card.getText().toString().isEmpty()) {
			MessageUtils.showMessage(mThis, "相关信息不能为空！");
			return;
		}
		// The pair is saved before navigating, so the next visit to this screen prefills it.
		AppConfig.setLastPatient(this, view.cellsystem_user_name.getText()
				.toString(), view.cellsystem_user_card.getText().toString(),
				null);
		try {
			JSONObject data = new JSONObject();
			data.put("n", view.cellsystem_user_name.getText().toString());
			data.put("c", view.cellsystem_user_card.getText().toString());
			openActivity(
					makeStyle(MyCellListActivity.class, 17, "我的叫号", "back",
							"返回", "uikit_header_refrash", "刷新"), data.toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a RESULT_OK reply to request 1000 carrying an Intent is used; its serializable data
		// extra is read as a PatientDataNew, whose name and hospital card number replace both
		// fields.
		if (requestCode == 1000) {
			if (resultCode == RESULT_OK) {
				if (null != data) {
					PatientDataNew p = (PatientDataNew) data
							.getSerializableExtra("data");
					view.cellsystem_user_name.setText(p.getPatientName());
					view.cellsystem_user_card.setText(p.getHosPatCardNo());
				}

			}
		}
	}

}
