/*
 * Hosts the self-payment history list: the patient id from the launch JSON becomes the only
 * argument of a FeeHistroyListFragment added to the frame container.
 */
package com.wellebex.gxqrmyy.activity.selfpayment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.selfpayment.fragment.FeeHistroyListFragment;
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
public class SelfPaymentHistoryListActivity extends HsBaseActivity {
	private FragmentManager fragmentManager;

	@Override
	public void renderContentView(Bundle savedInstanceState,
			JSONObject jsonResponse) {

		JSONObject object = CommonManager.parseToData(jsonResponse);
		String patId = JsonUtils.getStr(object, "patId");
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		HsBaseFragment fragment = new FeeHistroyListFragment();
		Bundle bundle = new Bundle();
		// Put without an emptiness check, unlike the sibling pages, so the fragment always
		// receives the key.
		bundle.putString("patId", patId);
		fragment.setArguments(bundle);
		// The fragment is added and committed in the same call, so the list appears as soon as the
		// page renders.
		transaction.add(R.id.layout_framelayout, fragment);
		transaction.commit();
	}
}
