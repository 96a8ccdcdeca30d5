/*
 * Shows an order number and amount taken from the extras and offers two payment checkboxes. Their
 * listeners keep at most one box ticked at a time. With the zhaoshang box ticked, the pay button
 * posts the order id with bankCode CMB (request 4099). It then opens the returned wapPayUrl in a
 * viewing app and closes this screen.
 */
package com.wellebex.gxqrmyy.activity.selfpayold;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_self_payment_goto_pay)
public class SelfPaymentGotoPayActivity extends HsBaseActivity {

	/**
	 * orderId is sent to the server, while aoId is only shown as the order number.
	 */
	private String orderId;
	private String aoId;
	private float amount;

	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button self_pay_goto_pay_btn;
		private TextView self_pay_goto_pay_no;
		private TextView self_pay_goto_pay_money;
		private CheckBox self_pay_type_zhifubao;
		private CheckBox self_pay_type_zhaoshang;
	}

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject extra) {
		JSONObject jsonObj = CommonManager.parseToData(extra);
		orderId = JsonUtils.getStr(jsonObj, "orderId");
		aoId = JsonUtils.getStr(jsonObj, "aoId");
		amount = JsonUtils.getFloat(jsonObj, "amount");
		vs.self_pay_goto_pay_no.setText(aoId);
		// The float is joined as text, so 12.5 shows as "￥12.5" and 12 as "￥12.0".
		vs.self_pay_goto_pay_money.setText("￥" + amount);
		vs.self_pay_type_zhifubao
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Ticking this box clears the other one. The other box's listener then
						// finds only one box ticked and does nothing.
						if (vs.self_pay_type_zhifubao.isChecked()
								&& vs.self_pay_type_zhaoshang.isChecked()) {
							vs.self_pay_type_zhaoshang.setChecked(false);
						}
					}
				});
		vs.self_pay_type_zhaoshang
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (vs.self_pay_type_zhaoshang.isChecked()
								&& vs.self_pay_type_zhifubao.isChecked()) {
							vs.self_pay_type_zhifubao.setChecked(false);
						}
					}
				});
	}

	/**
	 * Reached through the InjectBinder on the pay button.
	 */
	private void click(View view) {
		if (view == vs.self_pay_goto_pay_btn) {
			// With neither box ticked, the user is asked to choose a payment method.
			if (!vs.self_pay_type_zhaoshang.isChecked()
					&& !vs.self_pay_type_zhifubao.isChecked()) {
				MessageUtils.showMessage(mThis, "请选择支付方式");
			} else {
				// The bank request runs only when zhaoshang is ticked and zhifubao is not.
				if (vs.self_pay_type_zhaoshang.isChecked()
						&& !vs.self_pay_type_zhifubao.isChecked()) {
					JSONObject json = new JSONObject();
					JsonUtils.put(json, "oId", orderId);
					JsonUtils.put(json, "bankCode", "CMB");

					String url = UrlConfig.getRequestUrl(mThis, 4099, json);
					CloudUtils.sendPostRequest(url, true, mThis,
							new JsonResultHandler() {
								@InjectHttpErr
								private void fail(ResponseEntity entity) {
									MessageUtils
											.showMessage(
													mThis,
													getResources()
															.getString(
																	R.string.request_fail));
								}

								@InjectHttpOk
								private void success(ResponseEntity entity) {
									JSONObject jsonObject = entity
											.getResponse();
									// On success the wapPayUrl opens through an ACTION_VIEW
									// intent, and finish() removes this screen so Back does not
									// return to it. A failed result shows the server's msg
									// instead.
									if (entity.isSuccessResult()) {										
										String wapPayUrl=JsonUtils.getStr(jsonObject,"wapPayUrl");
										Intent intent = new Intent();        
						                intent.setAction("android.intent.action.VIEW");    
						                Uri content_url = Uri.parse(wapPayUrl);    
						                intent.setData(content_url);    
						                startActivity(intent);
										finish();
									} else
										MessageUtils.showMessage(mThis, JsonUtils.getStr(jsonObject, "msg"));
								}
							});
				} else if (vs.self_pay_type_zhifubao.isChecked()) {
					if(vs.self_pay_type_zhaoshang.isChecked())
					;
				}
			}
		}
	}

}
