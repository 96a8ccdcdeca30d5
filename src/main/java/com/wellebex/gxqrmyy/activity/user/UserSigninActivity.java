/*
 * Runs the sign-in screen, where the user enters an account, a password and an image captcha, and
 * also offers password reset and registration. Each time the screen resumes, and whenever the
 * captcha image is tapped, getIdenCode downloads a fresh image. renderContentView fills in the
 * stored account and, for one user type, the stored password. Sign-in checks the three fields and
 * hands them to UserManager.patientSignin, then returns result 1 to the caller. The reset link
 * first asks the server, through checkUserVerify, whether verification is supported, then routes
 * through the IUserVerifyListener callbacks.
 */
package com.wellebex.gxqrmyy.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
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
import com.wellebex.gxqrmyy.util.Utils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;
import com.medutilities.LogUtils;
import com.tencent.tauth.Tencent;

import org.apache.http.Header;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_user_signin)
public class UserSigninActivity extends HsBaseActivity {
	
	private static final String LOG_TAG = UserSigninActivity.class.getSimpleName();

    /**
     * A new captcha is fetched on every resume, so coming back from another screen or from the
     * background always shows a fresh image.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getIdenCode();
    }


	@InjectAll
	Views vs;

	class Views {
        public ClearEditText user_signin_account_edit;
        public ClearEditText user_signin_password_edit;
        public ClearEditText user_idencode_edit;
        public TextView user_signin_find_text;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button user_signin_signin_button;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public ImageView user_idencode_button;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public LinearLayout user_signin_signup_layout;
	}
	
	public void click(View v) {
		switch (v.getId()) {
		case R.id.user_signin_signup_layout:
			// Registration always starts at the phone-verification screen, and this activity
			// finishes, so pressing back from there does not return to sign-in.
			openActivity(makeStyle(UserVerifyActivity.class, mModuleType, "注册", "back", "返回", null, null), null);
			finish();
			break;
			
		case R.id.user_idencode_button:
            // Quick repeated taps are ignored, so one burst of taps does not send several image
            // requests.
            if(!ToolUtils.isFastDoubleClick()) {
                getIdenCode();
            }
			break;
			
		case R.id.user_signin_signin_button:
			userSignin();
			break;

		default:
			break;
		}
	}

    /**
     * Builds the host from the configured server_ip and server_port, GETs the login captcha as raw
     * bytes, and decodes them into the image button. On failure nothing happens, and the previous
     * image stays on screen.
     */
    private void getIdenCode() {
        String server_ip=Ioc.getIoc().getConfigValue("server_ip");
        String server_port = Ioc.getIoc().getConfigValue("server_port");

        String url=CloudUtils.getServerHost(server_ip, server_port)+"/user/v1/getImage?busType=loginImage";
        CloudUtils.ajaxGetRequest(this, url, new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                Bitmap bitmap = Utils.Bytes2Bimap(bytes);
                vs.user_idencode_button.setImageBitmap(bitmap);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
Log.i("test", "UserSigninActivity.renderContentView()");		
		String strAccount = UserManager.getUserAccount(this);
		if (!CommonUtils.isEmptyString(strAccount)) {
			vs.user_signin_account_edit.setText(strAccount);
		}
		// The stored password is prefilled only when the stored user type is 1; for any other type
		// the password field stays empty.
		int nLoginType = UserManager.getUserType(this);
		if(1 == nLoginType) {
			String strPassword = UserManager.getPassword(this);
			if (!CommonUtils.isEmptyString(strPassword)) {
				vs.user_signin_password_edit.setText(strPassword);
			}
		}

		vs.user_signin_signin_button.setTextColor(getResources().getColor(R.color.newui_btncolor));
		vs.user_signin_find_text.setTextColor(getResources().getColor(R.color.gray_text));
		vs.user_signin_find_text.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				findPassword();
			}
		});
	}

	/**
	 * Fields are checked in order: account, then password, then captcha. The first empty one shows
	 * a message, takes focus and stops the attempt with no request sent. Only the captcha is
	 * trimmed before sending; the account and password are sent exactly as typed.
	 */
	private void userSignin(){
		LogUtils.logInfo("test", "UserSigningA.userSignin()");
		String strAccount = vs.user_signin_account_edit.getText().toString();
		String strPassword = vs.user_signin_password_edit.getText().toString();
        String user_idencode = vs.user_idencode_edit.getText().toString();
		
		if (CommonUtils.isEmptyString(strAccount)) {
			MessageUtils.showMessage(this, "请输入用户账号！");
			vs.user_signin_account_edit.requestFocus();
		} else if (CommonUtils.isEmptyString(strPassword)) {
			MessageUtils.showMessage(this, "请输入用户密码！");
			vs.user_signin_password_edit.requestFocus();
		} else if (CommonUtils.isEmptyString(user_idencode)) {
            MessageUtils.showMessage(this, "请输入验证码！");
            vs.user_idencode_edit.requestFocus();
        } else {
			UserManager.patientSignin(this, false, true, strAccount, strPassword, vs.user_idencode_edit.getText().toString().trim(), new JsonResultHandler() {

				@Override
				protected void onSuccess(int statusCode, JSONObject json) {
					// Result 1 tells the calling screen that sign-in succeeded; no failure
					// callback is handled here.
					setResult(1);
Log.i("test", "UserManager.finish()");					
					finish();
				}
				
			});
		}
	}

	/**
	 * Sends request 512 with no parameters. A status of 0 reports false and a status of 1 reports
	 * true; any other status calls neither callback. A result that is not successful calls
	 * onFailure. A network error only shows a message and does not call the listener. An exception
	 * while building the request calls onFailure.
	 */
	private void checkUserVerify(final IUserVerifyListener listener) {
		try {
			JSONObject urlParam = new JSONObject();
			String strVerifyUrl = UrlConfig.getRequestUrl(mThis, 512, urlParam);
			CloudUtils.sendGetRequest(strVerifyUrl, true, mThis,new JsonResultHandler() {

				@InjectHttpOk
				private void success(ResponseEntity r){
					System.out.println(r);
					if(r.isSuccessResult())
					{
						int status = JsonUtils.getInt(r.getResponse(), "status");
						if(status == 0) {
							LogUtils.logInfo(LOG_TAG, "checkUserVerify, status=0!");
							listener.onSuccess(false);
						} else if(1 == status) {
							listener.onSuccess(true);
						}
					}
					else
					{
						listener.onFailure();
						LogUtils.logError(LOG_TAG, "checkUserVerify, request failed!");
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity r){
					MessageUtils.showMessage(mThis,getResources().getString(R.string.request_fail));
				}

			});
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtils.logInfo(LOG_TAG, "checkUserVerify, exception=" + ex.getLocalizedMessage() + "!");
			listener.onFailure();
		}
	}
	
	/**
	 * Opens the reset screen, and finishes this one, only when verification is supported; both the
	 * unsupported case and onFailure show the same unavailable message.
	 */
	private void findPassword() {
		checkUserVerify(new IUserVerifyListener() {
			@Override
			public void onSuccess(boolean isSupportVerify) {
                if (isSupportVerify) {
                    openActivity(makeStyle(UserFindActivity.class, mModuleType, "密码重置", "back", "返回", null, null), null);
                    finish();
                } else {
                    MessageUtils.showMessage(mThis, "密码重置暂不可用！");
                }
			}
			
			@Override
			public void onFailure() {
				MessageUtils.showMessage(mThis, "密码重置暂不可用！");
			}
		});
	}

	/**
	 * Picks the verification screen when the server supports it and the plain signup form when it
	 * does not; unlike the other paths, this activity stays open.
	 */
	private void userSignup() {
		checkUserVerify(new IUserVerifyListener() {
			
			@Override
			public void onSuccess(boolean isSupportVerify) {
				if (isSupportVerify) {
					openActivity(makeStyle(UserVerifyActivity.class, mModuleType, "注册", "back", "返回", null, null), null);
				} else {
					openActivity(makeStyle(UserSignupActivity.class, mModuleType, "注册", "back", "返回", null, null), null);
				}
			}
			
			@Override
			public void onFailure() {
				MessageUtils.showMessage(mThis, "注册暂不可用！");
			}
		});
	}
	
	/**
	 * Results are also forwarded to the Tencent SDK object kept by UserManager, when there is one,
	 * so that an authorization flow it started can receive its reply.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Tencent tencent = UserManager.getTencent(this.getApplicationContext());
		if (tencent != null) {
			tencent.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * onSuccess reports whether the server supports verification; onFailure means the check could
	 * not give an answer.
	 */
	private interface IUserVerifyListener {
		public void onSuccess(boolean isSupportVerify);
		public void onFailure();
	}
}
