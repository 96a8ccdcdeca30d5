/*
 * Runs the final registration form, reached from phone verification, which takes a nickname, a
 * password with confirmation and, if needed, a phone number. renderContentView reads the phone and
 * recommendCode passed in the "data" JSON and hides the phone field when a phone number arrived.
 * On submit, userSignup checks the fields, registers through UserManager.userSignup, and then
 * signs in at once, returning result 1 and finishing.
 */
package com.wellebex.gxqrmyy.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_user_signup)
public class UserSignupActivity extends HsBaseActivity {
	@InjectAll
	Views vs;
	
	class Views {
		public ClearEditText user_signup_nickname_edit;
		public ClearEditText user_signup_phone_edit;
		public ClearEditText user_signup_password_edit;
		public ClearEditText user_signup_confirm_edit;

		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button user_signup_signup_button;
	}
	
	public void click(View v) {
		switch (v.getId()) {
		case R.id.user_signup_signup_button:
			userSignup();
			break;

		default:
			break;
		}
	}

	/**
	 * Filled from the verification step. If it is null or empty, the user must type the phone number
	 * on this form.
	 */
	private String strPhone = null;
	/**
	 * Comes from the same passed-in data and is sent with the registration unchanged, even when it
	 * is null.
	 */
	private String recommendCode = null;
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		// If reading or parsing the passed data throws, the error is only printed: both fields
		// keep their earlier values, and the phone field's visibility is left as it was.
		try {
			String strData = JsonUtils.getStr(data, "data");
			JSONObject jsonData = new JSONObject(strData);
			strPhone = JsonUtils.getStr(jsonData, "phone");
			recommendCode = JsonUtils.getStr(jsonData, "recommendCode");
			if(strPhone != null && strPhone.length() > 0) {
				vs.user_signup_phone_edit.setVisibility(View.GONE);
			} else {
				vs.user_signup_phone_edit.setVisibility(View.VISIBLE);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * All inputs are trimmed. Checks run in order: nickname, password, confirmation, then whether
	 * the two match. A mismatch puts focus on the password field, not on the confirmation.
	 */
	private void userSignup(){
		String strNickname = vs.user_signup_nickname_edit.getText().toString().trim();
		String strPassword = vs.user_signup_password_edit.getText().toString().trim();
		String strConfirm = vs.user_signup_confirm_edit.getText().toString().trim();
		
		if (CommonUtils.isEmptyString(strNickname)) {
			MessageUtils.showMessage(this, "请填写您的昵称！");
			vs.user_signup_nickname_edit.requestFocus();
		} else if (CommonUtils.isEmptyString(strPassword)) {
			MessageUtils.showMessage(this, "密码不能为空！");
			vs.user_signup_password_edit.requestFocus();
		} else if (CommonUtils.isEmptyString(strConfirm)) {
			MessageUtils.showMessage(this, "确认密码不能为空！");
			vs.user_signup_confirm_edit.requestFocus();
		} else if (!strPassword.equals(strConfirm)) {
			MessageUtils.showMessage(this, "两次输入的密码不一致！");
			vs.user_signup_password_edit.requestFocus();
		} else {
			// The phone field is only read, on each attempt, when no phone number was passed in.
			String phone = strPhone;
			if(CommonUtils.isEmptyString(phone)) {
				phone = vs.user_signup_phone_edit.getText().toString().trim();
				if(CommonUtils.isEmptyString(phone)) {
					MessageUtils.showMessage(this, "请填写您的手机号码！");
					vs.user_signup_phone_edit.requestFocus();
					return ;
				}
			}
			UserManager.userSignup(this, strNickname, phone, strPassword, recommendCode, new JsonResultHandler() {
				@Override
				protected void onSuccess(int statusCode, JSONObject object) {
					// The automatic sign-in reads the account and password back from UserManager
					// instead of the form and sends an empty captcha; only its success closes the
					// screen with result 1.
					UserManager.patientSignin(UserSignupActivity.this, false, true, UserManager.getUserAccount(mThis), UserManager.getPassword(mThis), "",new JsonResultHandler() {
						
						@Override
						protected void onSuccess(int statusCode, JSONObject json) {
							UserSignupActivity.this.setResult(1);
							UserSignupActivity.this.finish();
						}
						
					});
				}
			});
		}
		
	}
}
