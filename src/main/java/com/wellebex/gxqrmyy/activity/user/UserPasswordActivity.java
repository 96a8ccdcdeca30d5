/*
 * Changes the signed-in user's password. The old password, the new password and its confirmation
 * are checked locally, then posted to request 518. On a successful reply the stored password is
 * replaced and the screen closes. An error reply shows the server's message and keeps the screen
 * open for another try.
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
import com.wellebex.gxqrmyy.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 修改密码（518）
 */
@InjectLayer(value = R.layout.activity_user_password, parent = R.id.layout_main)
public class UserPasswordActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
	}

	/**
	 * The checks run in order, and the first failure shows its message and stops. Passwords are
	 * not trimmed, so spaces count toward the match.
	 */
	public void click(View v) {
		String oldPassword = vs.user_password_old.getText().toString();
		// Declared final so the success handler can store it once the reply arrives.
		final String newPassword = vs.user_password_new.getText().toString();
		if (oldPassword.length() == 0) {
			MessageUtils.showMessage(mThis, "请输入原密码！");
		} else if (newPassword.length() == 0) {
			MessageUtils.showMessage(mThis, "请输入新密码！");
		} else if (!newPassword.equals(vs.user_password_confirm.getText().toString())) {
			MessageUtils.showMessage(mThis, "两次输入的密码不一致！");
		} else {
			JSONObject body = new JSONObject();
			JsonUtils.put(body, "oldPassword", oldPassword);
			JsonUtils.put(body, "password", newPassword);
			// The URL carries no parameters; both passwords go in the POST body.
			CloudUtils.sendPostRequest(UrlConfig.getRequestUrl(mThis, 518, new JSONObject()), body, true, mThis,
					new JsonResultHandler() {
						@InjectHttpOk
						private void success(ResponseEntity r) {
							if (r.isSuccessResult()) {
								// 保存的密码随之更新
								UserManager.setPassword(mThis, newPassword);
								MessageUtils.showMessage(mThis, "密码修改成功");
								// The screen closes only on success. On an error reply the fields
								// stay filled so the user can correct them.
								finish();
							} else {
								MessageUtils.showMessage(mThis, r.getMessage());
							}
						}

						@InjectHttpErr
						private void fail(ResponseEntity r) {
							// A failed request leaves the stored password unchanged.
							MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
						}
					});
		}
	}

	class Views {
		public EditText user_password_old;
		public EditText user_password_new;
		public EditText user_password_confirm;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button user_password_submit;
	}
}
