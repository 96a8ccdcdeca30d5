/*
 * Hosts a single self-payment record: the whole launch data object goes to a FeeItemFragment as a
 * JSON string, together with the parent order id and the needHttp flag as separate arguments.
 */
package com.wellebex.gxqrmyy.activity.selfpayment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.util.Handler_String;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.selfpayment.fragment.FeeItemFragment;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.base.HsBaseFragment;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/***
 * 自助缴费Item中间页
 * 
 * 
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.item_framelayout)
public class SelfPaymentListItemActivity extends HsBaseActivity {
	private FragmentManager fragmentManager;

	@Override
	public void renderContentView(Bundle savedInstanceState,
			JSONObject jsonResponse) {
		JSONObject jsonObject = CommonManager.parseToData(jsonResponse);
		String parentOrderId = JsonUtils.getStr(jsonObject, "parentOrderId");
		boolean needHttp = JsonUtils.getBoolean(jsonObject, "needHttp");
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		HsBaseFragment fragment = new FeeItemFragment();
		Bundle bundle = new Bundle();
		// The full object is forwarded as "json", so the fragment can read any field, including
		// the two also passed separately.
		bundle.putString("json", jsonObject.toString());
		// The parent order id is put only when non-empty; the needHttp flag below is always put.
		if (!Handler_String.isEmpty(parentOrderId)) {
			bundle.putString("parentOrderId", parentOrderId);
		}
		bundle.putBoolean("needHttp", needHttp);
		fragment.setArguments(bundle);
		transaction.add(R.id.layout_framelayout, fragment);
		transaction.commit();
	}

}
