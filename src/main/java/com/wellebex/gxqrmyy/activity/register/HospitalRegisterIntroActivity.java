/*
 * Shows the appointment registration notice and, once the visitor ticks the agreement box, fetches
 * the department list and opens it. renderContentView shows the two booking buttons only when the
 * incoming data's flag is "1". Each button click stores the booking kind ("before" or "today") in
 * AppConfig and sets strTitle, then calls requestRegister. That method sends a GET request whose
 * success callback reads both values back to choose the department list screen and its title, so
 * they must be set before the request is sent.
 */
package com.wellebex.gxqrmyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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
import com.wellebex.gxqrmyy.activity.regtoday.TRegdepartmentList;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 预约挂号须知说明
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_hospitalregisterintro)
public class HospitalRegisterIntroActivity extends HsBaseActivity {

	@InjectAll
	Views vs;
	
	/**
	 * The success callback reads this when the response arrives, not when the request is sent, so
	 * click sets it first; the default matches the advance-booking button.
	 */
	String strTitle = "预约挂号";
	class Views {
		CheckBox hospitalregister_checkbox;
		@InjectBinder(listeners=OnClick.class, method="click")
		Button hospitalregister_button;
		@InjectBinder(listeners=OnClick.class, method="click")
		Button btn_reg_today;
		LinearLayout hospitalregister_layout;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	/**
	 * 请求科室数据并进入科室列表
	 * 
	 * @param module
	 */
	private void requestRegister(final int module) {		
		// 根据 dep_mode 选择请求接口
		final int depModule= AppConfig.versionParamInteger(this, "dep_mode"); 
		String url="";
		// dep_mode 1 selects request 770 and 2 selects request 904; both are sent with an empty
		// parameter object.
		if (depModule==1) {
			
			url = UrlConfig.getRequestUrl(mThis, 770, new JSONObject());
			
		}else if (depModule==2) {
			
			url = UrlConfig.getRequestUrl(mThis, 904, new JSONObject());
			
		}
	
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity entity){

				JSONObject json = entity.getResponse();
				
				// Opens TRegdepartmentList only when the stored flag equals "today", otherwise
				// RegdepartmentList, and passes it the whole response JSON as a string.
				if(entity.isSuccessResult()) {
				
					/**
					 * 传递科室数据给下一个activity
					 */
					openActivity(makeStyle("today".equals(AppConfig.getIsRegToday(mThis)) ? TRegdepartmentList.class : RegdepartmentList.class,
							module, strTitle, "back", "返回",
							null, null), json.toString());
					
				}else{
					
					MessageUtils.showMessage(mThis, entity.getMessage());
					
				}
			}	

			// Transport errors show the generic request_fail string; a response that arrives but
			// is not a success result is handled in the else branch above, which shows the
			// server's message.
			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));				
			}
	
		});
	
	}

	
	@Override
	public void renderContentView(Bundle bundle, JSONObject json) {
		
		JSONObject data = CommonManager.parseToData(json);

		String flag = JsonUtils.getStr(data, "flag");
		
		// flag is null when the notice opens as a link (no data); the buttons then stay hidden.
		if ("1".equals(flag)) {
			
			/**
			 * 若flag=1, 显示预约挂号和当日挂号按钮
			 */
			vs.btn_reg_today.setVisibility(View.VISIBLE);
			vs.hospitalregister_button.setVisibility(View.VISIBLE);
			vs.hospitalregister_layout.setVisibility(View.VISIBLE);
			
		}
		
	}

	
	public void click(View v) {
		
		switch (v.getId()) {
		
		case R.id.hospitalregister_button:
			
			// If the agreement box is not ticked, no flag is stored and no request is sent.
			if (vs.hospitalregister_checkbox.isChecked()) {
				
				AppConfig.setIsRegToday(mThis, "before");
				strTitle = "预约挂号";
				requestRegister(mModuleType);
				
			}else {
				
				MessageUtils.showMessage(mThis, "请您仔细阅读预约须知，并且同意以上内容！");
				
			}
			
			break;

		case R.id.btn_reg_today:
			if (vs.hospitalregister_checkbox.isChecked()) {
				
				AppConfig.setIsRegToday(mThis, "today");
				strTitle = "当日挂号";
				requestRegister(mModuleType);
				
			}else {
				Toast.makeText(mThis, "请您仔细阅读预约须知，并且同意以上内容！", Toast.LENGTH_SHORT).show();
			}
			
			break;
			
		default:
			break;
		}
	}

}
