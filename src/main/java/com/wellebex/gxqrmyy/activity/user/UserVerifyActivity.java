/*
 * Runs phone verification, the step before the signup form. "Get code" sends request 513 with the
 * phone number; when it succeeds, a 60-second countdown disables the button and shows the seconds
 * left. "Next" checks the phone and code, then sends request 514 with the phone, the code and a
 * recommendCode taken from a second field. Status 1 opens UserSignupActivity with the phone and
 * recommendCode and closes this screen. onDestroy cancels the countdown.
 */
package com.wellebex.gxqrmyy.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_user_verify)
public class UserVerifyActivity extends HsBaseActivity {
	@InjectAll
	Views vs;
	
	/**
	 * Counts 60000 ms in 1000 ms ticks; the label shows remaining milliseconds divided by 1000 in
	 * whole numbers, so 59,800 ms left shows 59.
	 */
	private TimeCount timeCount = new TimeCount(60000, 1000);
	
	class Views {
		public ClearEditText user_verify_phone_edit;
		public ClearEditText user_verify_code_edit;
		public ClearEditText user_verify_phone_edit2;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button user_verify_getcode_button;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button user_verify_next_button;

        public ClearEditText user_idencode_edit;
        @InjectBinder(listeners = OnClick.class, method = "click")
        public ImageView user_idencode_button;

    }
	
	public void click(View v) {
		// The phone is read once for either button and is only checked for being empty; it is not
		// trimmed or format-checked.
		String strPhone = vs.user_verify_phone_edit.getText().toString();
		switch (v.getId()) {
		case R.id.user_verify_getcode_button:
			if(strPhone != null && strPhone.length() != 0) {
				getVerifyCode(strPhone);
			} else {
				MessageUtils.showMessage(mThis, "请先输入您的手机号码");
			}
			break;
			
		case R.id.user_verify_next_button:
			if(strPhone == null || strPhone.length() == 0) {
				MessageUtils.showMessage(mThis, "请先输入您的手机号码");
				vs.user_verify_phone_edit.requestFocus();
			} else {
				String strCode = vs.user_verify_code_edit.getText().toString();
				if(strCode == null || strCode.length() == 0) {
					MessageUtils.showMessage(mThis, "请先输入验证码");
					vs.user_verify_code_edit.requestFocus();
				} else {
					checkVerifyCode(strPhone, strCode);
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
	}

	/**
	 * The recommendCode comes from the second field, trimmed, and may be empty. Only status 1
	 * moves on; any other status asks for a new code. A result that is not successful toasts the
	 * server message, a network failure toasts a fixed text, and exceptions are only printed.
	 */
	private void checkVerifyCode(final String strPhone, String strCode){
		final String recommendCode = vs.user_verify_phone_edit2.getText().toString().trim();
		try {
			JSONObject urlParam = new JSONObject();
			urlParam.put("phone", strPhone);
			urlParam.put("vcode",strCode);
			urlParam.put("recommendCode", recommendCode);
			String strVerifyUrl = UrlConfig.getRequestUrl(mThis, 514, urlParam);
			CloudUtils.sendGetRequest(strVerifyUrl, false,mThis, new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity r){
					System.out.println(r);
					if(r.isSuccessResult())
					{
						int status = JsonUtils.getInt(r.getResponse(), "status");
						if(1 == status) {
							try {
								JSONObject jsonData = new JSONObject();
								jsonData.put("phone", strPhone);
								jsonData.put("recommendCode", recommendCode);
								// The JSON carries the phone and recommendCode keys that
								// UserSignupActivity.renderContentView reads.
								openActivity(makeStyle(UserSignupActivity.class,mModuleType,"注册","back","返回",null,null),jsonData.toString());
								// Finishing here means back from the signup form does not return
								// to verification.
								finish();
							} catch(Exception ex) {
								ex.printStackTrace();
							}
						} else {
							MessageUtils.showMessage(mThis, "输入的验证码错误，请重新获取！");
						}
					}
					else
					{
						Toast.makeText(UserVerifyActivity.this,r.getMessage(), Toast.LENGTH_LONG).show();
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity r){
					Toast.makeText(UserVerifyActivity.this,"网络请求失败", Toast.LENGTH_LONG).show();
				}
			});
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The countdown starts only after a successful result, so after any failure the button stays
	 * enabled and the user can try again at once.
	 */
	private void getVerifyCode(String strPhone) {
		try {
			JSONObject urlParam = new JSONObject();
			urlParam.put("phone", strPhone);
			String strVerifyUrl = UrlConfig.getRequestUrl(mThis, 513, urlParam);
			CloudUtils.sendGetRequest(strVerifyUrl, false,mThis, new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity r)
				{
					System.out.println(r);
					if(r.isSuccessResult())
					{
						timeCount.start();
					}
					else
					{
						Toast.makeText(UserVerifyActivity.this,r.getMessage(), Toast.LENGTH_LONG).show();
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity r)
				{
					Toast.makeText(UserVerifyActivity.this,"网络请求失败", Toast.LENGTH_LONG).show();
				}

			});			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops any further onTick and onFinish calls from touching this screen's views
		// after it is destroyed.
		timeCount.cancel();
		super.onDestroy();
	}

	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the button is enabled again and its original label is
			// restored from resources.
			vs.user_verify_getcode_button.setEnabled(true);
			vs.user_verify_getcode_button.setText(getResources().getString(R.string.user_verify_getcode));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The button is disabled again on every tick, which keeps it disabled for the whole
			// countdown.
			vs.user_verify_getcode_button.setEnabled(false);
			vs.user_verify_getcode_button.setText("再次获取(" + millisUntilFinished / 1000 + ")");
		}
	}
}
