/*
 * Shows the result of a bank payment from the opening data. A "state" of "1", or of "success" in
 * any letter case, counts as paid. Anything else, including a missing state, counts as failed and
 * hides the detail block. Order id, amount and time fill the details.
 */
package com.wellebex.gxqrmyy.activity.selfpayold;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 自助缴费（银行网页支付）结果页：显示回到应用时带回的 "state"
 */
@InjectLayer(value = R.layout.activity_reg_pay_success, parent = R.id.layout_main)
public class SelfPaymentPaySuccessActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	class Views {
		public TextView reg_pay_state_text, reg_pay_type, reg_pay_no, reg_pay_how_much, reg_pay_time, reg_pay_way;
		public View reg_pay_detail_layout;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		JSONObject data = CommonManager.parseToData(json);
		String state = JsonUtils.getStr(data, "state");
		boolean ok = "1".equals(state) || "success".equalsIgnoreCase(state);
		vs.reg_pay_state_text.setText(ok ? "支付成功" : "支付失败");
		vs.reg_pay_detail_layout.setVisibility(ok ? View.VISIBLE : View.GONE);
		String amount = JsonUtils.getStr(data, "amount");
		vs.reg_pay_type.setText("医疗费");
		vs.reg_pay_no.setText(nz(JsonUtils.getStr(data, "orderId")));
		// The ￥ prefix is added only when an amount is present, so "20" shows as "￥20".
		vs.reg_pay_how_much.setText(amount == null ? "" : "￥" + amount);
		vs.reg_pay_time.setText(nz(JsonUtils.getStr(data, "time")));
		vs.reg_pay_way.setText("银行卡支付");
	}

	/**
	 * Maps null to an empty string for the detail fields.
	 */
	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
