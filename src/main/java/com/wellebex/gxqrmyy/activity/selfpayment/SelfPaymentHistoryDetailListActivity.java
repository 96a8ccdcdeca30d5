/*
 * Hosts the detail of one past self-payment. It reads the parent order id, pay number, amount,
 * time and pay type from the launch JSON and passes them as arguments to a
 * FeeHistoryDetailFragment added to the frame container. The right title button returns to the
 * main screen.
 */
package com.wellebex.gxqrmyy.activity.selfpayment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.util.Handler_String;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.selfpayment.fragment.FeeHistoryDetailFragment;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.base.HsBaseFragment;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/***
 * 自助缴费历史记录就诊单子列表中间页
 * 
 * 
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.item_framelayout)
public class SelfPaymentHistoryDetailListActivity extends HsBaseActivity {
	private FragmentManager fragmentManager;

	@Override
	public void renderContentView(Bundle savedInstanceState,
			JSONObject jsonResponse) {
		JSONObject object = CommonManager.parseToData(jsonResponse);
		String orderId = JsonUtils.getStr(object, "parentOrderId");
		String accPayNo = JsonUtils.getStr(object, "accPayNo");
		float amout = JsonUtils.getFloat(object, "amout");
		String time = JsonUtils.getStr(object, "time");
		String payType = JsonUtils.getStr(object, "payType");
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		HsBaseFragment fragment = new FeeHistoryDetailFragment();
		Bundle bundle = new Bundle();
		// String values are put only when non-empty, so the fragment finds a missing key rather
		// than an empty string.
		if (!Handler_String.isEmpty(orderId)) {
			bundle.putString("parentOrderId", orderId);
		}
		if (!Handler_String.isEmpty(accPayNo)) {
			bundle.putString("accPayNo", accPayNo);
		}

		// The amount is always put, with no emptiness check, unlike the string arguments around
		// it.
		bundle.putFloat("amout", amout);
		if (!Handler_String.isEmpty(time)) {
			bundle.putString("time", time);
		}
		if (!Handler_String.isEmpty(payType)) {
			bundle.putString("payType", payType);
		}
		fragment.setArguments(bundle);
		transaction.add(R.id.layout_framelayout, fragment);
		transaction.commit();
	}

	@Override
	protected void clickRightButton(View v) {
		// Goes straight to the main screen instead of stepping back through the history pages.
		CommonManager.gotoMain(this);
	}
}
