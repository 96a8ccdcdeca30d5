/*
 * Serves as the entry form for fee queries and routes to the outpatient or hospital result list by
 * the incoming freeType. With freeType 1 or 3 it uses the outpatient cache, code 3843 and
 * FeeListActivity, and with 2 or 4 it uses the hospital cache, code 3844 and FeeHosListActivity.
 * The name and card fields are filled either by hand or by picking a patient in
 * ManagerPatientListForSearchActivity, which returns through onActivityResult with request code
 * 1000. doSearch checks the inputs, saves name and card to the matching cache, sends a GET
 * request, and opens the result list with the whole response JSON.
 */
package com.wellebex.gxqrmyy.activity.feequery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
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
import com.wellebex.gxqrmyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.gxqrmyy.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询。功能：费用查询入口页面
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_valicard_fee)
public class FeeValiCardActivity extends HsBaseActivity {

	// ----------------------控件--------------------------------------
	@InjectAll
	Views vs;

	

	// 查询类型  1、3：门诊查询   2、4：住院查询
	private int freeType;
	
	
	/**
	 * This value comes from the patient picked in onActivityResult, and doSearch checks it only
	 * when isSelectPat is true.
	 */
	private String psvFlag = "";
	/**
	 * It becomes true once a patient is picked and is not reset in this class, so later manual
	 * edits still go through the psvFlag check.
	 */
	private boolean isSelectPat = false;
	
	/**
	 * 方法作用：页面初始化
	 * 
	 * @param savedInstanceState
	 *            缓存
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		JSONObject data = CommonManager.parseToData(json);
		// freeType chooses both the cache used here and the branch in doSearch; a value outside 1
		// to 4 matches no branch in either method.
		freeType = JsonUtils.getInt(data, "freeType");
		String lastPatientJson = null;
		
		// 门诊和门诊清单查询初始化 从缓存中读取上次的就诊人
		if (freeType == 1 || freeType == 3) {
			lastPatientJson = AppConfig.getLastFeePatient(mThis);
			vs.fee_user_card.setHint("就诊卡号（必填）");
		}
		
		// 住院和住院清单查询初始化 从缓存中读取上次的就诊人
		if (freeType == 2 || freeType == 4) {
			lastPatientJson = AppConfig.getLastFeeHospitalPatient(mThis);
			vs.fee_user_card.setHint("就诊卡号（必填）");
		}
		
		// A cached string that fails to parse is caught and its stack trace printed, so page setup
		// still finishes.
		try {
			if (!lastPatientJson.isEmpty()) {
				new JSONObject(lastPatientJson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Three controls in Views send their clicks here through InjectBinder, and each is matched by
	 * object identity.
	 */
	public void click(View v) {
		// 提示信息隐藏
		if (v == vs.fee_success_tip_close) {
			vs.fee_tip_layout_close.setVisibility(View.GONE);
		}
		// 跳转就诊人界面
		if (v == vs.fee_user_name) {
			if (!UserManager.isSignin(mThis)) {
				CommonManager.gotoSignin(mThis);
			} else {
				// Request code 1000 must match the check in onActivityResult, or the picked
				// patient is ignored.
				openActivityForResult(1000, makeStyle(
						ManagerPatientListForSearchActivity.class, 17, "就诊人信息列表", "back", "返回", null, "新增"),
						null);
			}
		}
		// 查询
		if (v == vs.fee_submit_button) {
			doSearch();
		}
	}

	// 执行查询
	private void doSearch() {
		// 获取姓名和就诊卡号
		String name = vs.fee_user_name.getText().toString().trim();
		// Both values are trimmed, so input made only of spaces counts as empty in the checks
		// below.
		String card = vs.fee_user_card.getText().toString().trim();

		JSONObject json = new JSONObject();	
		// Only the card number goes into the request; the name is used just for validation and the
		// cache.
		JsonUtils.put(json, "c", card);

		String url;
		
		// 按照查询类型，区分请求
		if (freeType == 1 || freeType == 3) {
			// 只有查询就诊并且通过实名认证，才允许继续再 向下走
			if (isSelectPat && !"Y".equals(psvFlag)) {
				// This is reached only for a picked patient whose psvFlag is not exactly "Y". A
				// card typed by hand skips this check because isSelectPat stays false.
				MessageUtils.showMessage(mThis, "请到个人中心先进行患者认证");
				return;
			}
			
			// 如果姓名与卡号不为空，继续去请求数据
			if (!name.isEmpty() && !card.isEmpty()) {
				// 将得到的姓名与卡号保存至缓存
				AppConfig.setLastFeePatient(mThis, name, card);
				
				// The handler's success and fail methods are found through the InjectHttpOk and
				// InjectHttpErr annotations, not through an interface.
				url = UrlConfig.getRequestUrl(mThis, 3843, json);
				CloudUtils.sendGetRequest(url, true,
						mThis, new JsonResultHandler() {
							@InjectHttpOk
							private void success(ResponseEntity re) {
								JSONObject jo = re.getResponse();
								// The full response, not only its data part, is passed on, and
								// FeeListActivity extracts the data itself with
								// CommonManager.parseToData.
								if (re.isSuccessResult()) {
									openActivity(
											makeStyle(FeeListActivity.class, 18,
											"查询结果", "back", "返回", null, null),
											jo.toString());
								} else {
									// For a non-success result, the server's "msg" text is shown
									// as-is.
									MessageUtils.showMessage(mThis, JsonUtils.getStr(jo, "msg"));
								}
							}

							@InjectHttpErr
							private void fail(ResponseEntity re) {
								// A failed request shows the generic request_fail string instead
								// of any server text.
								MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
							}
						});
			} else {
				// A missing name or card shows the tip layout, which a click on
				// fee_success_tip_close hides again.
				vs.fee_tip_layout_close.setVisibility(View.VISIBLE);
				return;
			}
		}

		// 按照查询类型，区分请求
		if (freeType == 2 || freeType == 4) {
			// 只有查询就诊并且通过实名认证，才允许继续再 向下走
			if (isSelectPat && !"Y".equals(psvFlag)) {
				MessageUtils.showMessage(mThis, "请到个人中心先进行患者认证");
				return;
			}
			// 如果姓名与卡号不为空，继续去请求数据
			if (!name.isEmpty() && !card.isEmpty()) {
				// 将得到的姓名与卡号保存至缓存
				AppConfig.setLastFeeHospitalPatient(mThis, name, card);
				
				// This branch works like the outpatient one but uses the hospital cache, code
				// 3844, and FeeHosListActivity for results.
				url = UrlConfig.getRequestUrl(mThis, 3844, json);
				CloudUtils.sendGetRequest(url, true,
						mThis, new JsonResultHandler() {
							@InjectHttpOk
							private void success(ResponseEntity re) {
								JSONObject jo = re.getResponse();
								if (re.isSuccessResult()) {
									openActivity(makeStyle(FeeHosListActivity.class, 18, "查询结果",
											"back", "返回", null, null), jo.toString());
								} else {
									MessageUtils.showMessage(mThis, JsonUtils.getStr(jo, "msg"));
								}
							}

							@InjectHttpErr
							private void fail(ResponseEntity re) {
								MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
							}
						});
			} else {
				vs.fee_tip_layout_close.setVisibility(View.VISIBLE);
				return;
			}
		}
	}
	
	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView fee_user_name;
		private ClearEditText fee_user_card;
		private TextView fee_tips;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button fee_submit_button;
		private RelativeLayout fee_tip_layout_close;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView fee_success_tip_close;

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the patient list, with an intent, is handled. The chosen
		// patient arrives as a serializable extra named "data".
		if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
			PatientDataNew patient= (PatientDataNew) data.getSerializableExtra("data");
			vs.fee_user_name.setText(patient.getPatientName());
			vs.fee_user_card.setText(patient.getHosPatCardNo());
			// Storing psvFlag together with isSelectPat makes the next doSearch apply the
			// verification check to this patient.
			psvFlag = patient.getPsvFlag();
			isSelectPat = true;
		}
	}
}
