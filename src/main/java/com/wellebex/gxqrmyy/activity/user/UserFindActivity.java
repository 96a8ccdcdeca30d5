/*
 * Resets a forgotten password in two steps, with one click handler shared by both buttons. The
 * code button sends the entered phone to request 519 as a GET. The submit button posts the phone,
 * code and new password to request 520; on success it opens the sign-in screen and closes this
 * one. Both paths need a non-empty phone, so the user fetches a code and submits it from the same
 * screen without retyping the number.
 */
package com.wellebex.gxqrmyy.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 密码重置：手机号取短信验证码（519），再提交验证码和新密码（520）
 */
@InjectLayer(value = R.layout.activity_user_find, parent = R.id.layout_main)
public class UserFindActivity extends HsBaseActivity {

	/**
	 * Filled by the injection framework with the layout views named like the fields of Views,
	 * including their click bindings.
	 */
	@InjectAll
	Views vs;

	/**
	 * Nothing to fill here: the screen starts with empty fields and ignores the data it was opened
	 * with.
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
	}

	/**
	 * Bound to both buttons, and v tells which one was tapped. The phone check comes first because
	 * both requests carry the phone.
	 */
	public void click(View v) {
		String phone = vs.user_find_phone.getText().toString().trim();
		if (phone.length() == 0) {
			MessageUtils.showMessage(mThis, "请输入手机号码！");
			return;
		}
		JSONObject param = new JSONObject();
		JsonUtils.put(param, "phone", phone);
		// The code button stops here. Only the phone is sent, as a URL parameter, so the code and
		// password fields are not checked.
		if (v == vs.user_find_code_button) {
			CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(mThis, 519, param), true, mThis,
					new JsonResultHandler() {
						@InjectHttpOk
						private void success(ResponseEntity r) {
							MessageUtils.showMessage(mThis, r.isSuccessResult() ? "验证码已发送" : r.getMessage());
						}

						@InjectHttpErr
						private void fail(ResponseEntity r) {
							MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
						}
					});
			return;
		}
		// The code is trimmed but the passwords are compared as typed, so a trailing space in one
		// password makes them differ.
		String code = vs.user_find_code.getText().toString().trim();
		String password = vs.user_find_password.getText().toString();
		if (code.length() == 0) {
			MessageUtils.showMessage(mThis, "请输入验证码！");
		} else if (password.length() == 0) {
			MessageUtils.showMessage(mThis, "请输入新密码！");
		} else if (!password.equals(vs.user_find_password2.getText().toString())) {
			MessageUtils.showMessage(mThis, "两次输入的密码不一致！");
		} else {
			JsonUtils.put(param, "vcode", code);
			JsonUtils.put(param, "password", password);
			// The URL is built from an empty object, so phone, vcode and password travel only in
			// the POST body.
			CloudUtils.sendPostRequest(UrlConfig.getRequestUrl(mThis, 520, new JSONObject()), param, true, mThis,
					new JsonResultHandler() {
						@InjectHttpOk
						private void success(ResponseEntity r) {
							if (r.isSuccessResult()) {
								MessageUtils.showMessage(mThis, "密码重置成功，请重新登录");
								// Opens the sign-in screen under the same module type. finish()
								// then removes this screen so Back does not return to it.
								openActivity(makeStyle(UserSigninActivity.class, mModuleType, "用户登录",
										"back", "返回", null, null), null);
								finish();
							} else {
								MessageUtils.showMessage(mThis, r.getMessage());
							}
						}

						// Runs when the request itself fails, not when the server answers with an
						// error; that case goes to success with isSuccessResult() false.
						@InjectHttpErr
						private void fail(ResponseEntity r) {
							MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
						}
					});
		}
	}

	class Views {
		public EditText user_find_phone;
		public EditText user_find_code;
		public EditText user_find_password;
		public EditText user_find_password2;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button user_find_code_button;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button user_find_submit;
	}
}
