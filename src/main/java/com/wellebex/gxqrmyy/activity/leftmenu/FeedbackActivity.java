/*
 * Collects feedback text and an optional email, then posts them as JSON to the server. Only the
 * submit button is wired to click. click checks that the content is not empty, builds the request
 * body and hands it to CloudUtils with a handler. That handler shows the outcome and closes the
 * screen only when the server reports success.
 */
package com.wellebex.gxqrmyy.activity.leftmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

import org.json.JSONObject;

/**
 * 意见反馈
 */

@InjectLayer(value = R.layout.activity_feedback, parent = R.id.layout_main)
public class FeedbackActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
	}

	/**
	 * Runs for the submit button; any exception in building or sending the request is printed and
	 * swallowed, so the user sees no message in that case.
	 */
	public void click(View src) {
		try {
			
			String strContent = vs.feedback_content_edit.getText().toString().trim();
			String strEmail = vs.feedback_email_edit.getText().toString().trim();
			// Trimming sends whitespace-only input to the else branch; the email is not validated
			// and may be sent empty.
			if (strContent != null && strContent.length() > 0) {
				JSONObject submitParam = new JSONObject();
				submitParam.put("content", strContent);
				submitParam.put("email", strEmail);
				// Both routing flags are always sent as 1.
				submitParam.put("tohospital", 1);
				submitParam.put("tocloud", 1);

				// The URL is looked up from UrlConfig by request code 779 with an empty parameter
				// object; the form data travels in the POST body instead.
				String reqUrl = UrlConfig.getRequestUrl(FeedbackActivity.this, 779, new JSONObject());
				CloudUtils.sendPostRequest(reqUrl, submitParam, false, FeedbackActivity.this, new JsonResultHandler() {
					@InjectHttpOk
					private void success(ResponseEntity r) {
						System.out.println(r);
						// A reply can arrive without a transport error and still be rejected. Only
						// a successful result closes the screen; otherwise the server's message is
						// shown and the form is kept.
						if (r.isSuccessResult()) {
							MessageUtils.showMessage(FeedbackActivity.this.mThis, "发送成功");
							FeedbackActivity.this.finish();
						} else {
							MessageUtils.showMessage(FeedbackActivity.this.mThis, r.getMessage());
						}
					}

					// Transport failure shows the generic request_fail text and leaves the form
					// filled so the user can send again.
					@InjectHttpErr
					private void fail(ResponseEntity r) {
						MessageUtils.showMessage(FeedbackActivity.this.mThis,
								FeedbackActivity.this.getResources().getString(R.string.request_fail));
					}
				});
			} else {
				MessageUtils.showMessage(FeedbackActivity.this, "请填写您的意见！");
				// Focus goes back to the empty content field before returning.
				vs.feedback_content_edit.requestFocus();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class Views {
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		public Button feedback_submit_button;
		public EditText feedback_content_edit;
		public CheckBox feedback_to_hospital_check;
		public CheckBox feedback_to_wellebex_check;
		public EditText feedback_email_edit;
	}
}
