/*
 * Shows the user's phone and nickname from the data this screen was opened with, and saves an
 * edited nickname. The phone is display only. The nickname is trimmed, must not be empty, and is
 * posted to request 517; the reply is shown as a message while the screen stays open.
 */
package com.wellebex.gxqrmyy.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 个人信息：显示 516 的用户资料，修改昵称后保存（517）
 */
@InjectLayer(value = R.layout.activity_user_personal, parent = R.id.layout_main)
public class UserPersonalActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// parseToData unwraps the data string the screen was opened with, and the two fields are
		// read from the result.
		JSONObject data = CommonManager.parseToData(json);
		String phone = JsonUtils.getStr(data, "phone");
		String nickname = JsonUtils.getStr(data, "nickname");
		// Without the null check, string concatenation would show "手机号码：null".
		vs.user_personal_phone.setText("手机号码：" + (phone == null ? "" : phone));
		// A null nickname leaves the field empty for the user to fill in.
		vs.user_personal_nickname.setText(nickname == null ? "" : nickname);
	}

	public void click(View v) {
		// Leading and trailing spaces are dropped before both the empty check and the save.
		String nickname = vs.user_personal_nickname.getText().toString().trim();
		if (nickname.length() == 0) {
			MessageUtils.showMessage(mThis, "请输入昵称！");
			return;
		}
		JSONObject body = new JSONObject();
		JsonUtils.put(body, "nickname", nickname);
		// The URL has no parameters; the nickname goes in the POST body.
		CloudUtils.sendPostRequest(UrlConfig.getRequestUrl(mThis, 517, new JSONObject()), body, true, mThis,
				new JsonResultHandler() {
					@InjectHttpOk
					private void success(ResponseEntity r) {
						// The screen stays open either way, and this code does not write the saved
						// nickname to any local store.
						MessageUtils.showMessage(mThis, r.isSuccessResult() ? "保存成功" : r.getMessage());
					}

					@InjectHttpErr
					private void fail(ResponseEntity r) {
						MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
					}
				});
	}

	class Views {
		public TextView user_personal_phone;
		public EditText user_personal_nickname;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button user_personal_save;
	}
}
