/*
 * Shows a payment receipt built from the launching JSON, and the right button returns to the main
 * screen. renderContentView parses the data once and copies the date, department, doctor, time,
 * fee and queue number into the injected views.
 */
package com.wellebex.gxqrmyy.activity.regtoday;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 支付成功后的显示
 * 
 * 
 */
@InjectLayer(R.layout.activity_pay_success)
public class TPaySuccessActivity extends HsBaseActivity {
	@InjectAll
	Views vs;

	
	public void click(View v) {
	}
	
	// 回到首页
	@Override
	protected void clickRightButton(View v) {
		CommonManager.gotoMain(mThis);
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		// The right button is labelled 首页, matching clickRightButton's jump to the main screen.
		setRightButton("", "首页");
		JSONObject json = CommonManager.parseToData(data);
		vs.dateTime.setText(JsonUtils.getStr(json, "date"));
		vs.tv_reg_dep.setText(JsonUtils.getStr(json, "depname"));
		String docName=JsonUtils.getStr(json, "docname");
		vs.tv_reg_doc.setText(docName);
		// An empty or missing doctor name overwrites the first setText with 未定.
		if(null==docName||"".equals(docName))vs.tv_reg_doc.setText("未定");
		// A null time is shown as an empty string rather than null.
		vs.tv_reg_time.setText(JsonUtils.getStr(json,"time")==null?"":JsonUtils.getStr(json,"time"));
		vs.tv_reg_fee.setText(JsonUtils.getStr(json,"regFee"));
		// The queue number is wrapped as 第…号, so an index of 5 shows as 第5号.
		vs.tv_index.setText("第" + JsonUtils.getStr(json, "index") + "号");
		
	}

	/**
	 * Filled through the InjectAll field vs; renderContentView dereferences these views, so
	 * injection must happen before it runs.
	 */
	class Views {
		private TextView dateTime;
		private TextView tv_index;
		private TextView tv_reg_dep;
		private TextView tv_reg_time;
		private TextView tv_reg_fee;
		private TextView tv_reg_doc;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button  btn_1;

	}

}
