/*
 * Keeps the JSON handed to the payment-confirm screen and, when the next-step button is pressed,
 * forwards it unchanged to PayActivity titled 确认支付. renderContentView must run before a click,
 * since click serializes data.
 */
package com.wellebex.gxqrmyy.activity.regtoday;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.pay.PayActivity;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;

import org.json.JSONObject;

/**
 * 确认支付页面
 *
 */
@InjectLayer(R.layout.activity_pay_select)
public class TPayConfirmActivity extends HsBaseActivity{
	@InjectAll
	Views vs;
	private JSONObject data;
	
	public void click(View v) {
		openActivity(makeStyle(PayActivity.class, 0, "确认支付", "back", "返回", null, null), data.toString());
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		data = CommonManager.parseToData(json);
	}

	class Views {
		/**
		 * The injector binds this button's clicks to the method named click, so renaming click
		 * breaks the binding.
		 */
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button  btn_next_step;

	}
}
