/*
 * Hosts the list of self-payment records for one patient. It copies the patient's name, ID number,
 * phone, card number and id from the launch JSON into arguments for a FeeListFragment added to the
 * frame container. The insurance card value is passed along as well.
 */
package com.wellebex.gxqrmyy.activity.selfpayment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.util.Handler_String;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.selfpayment.fragment.FeeListFragment;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.base.HsBaseFragment;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/***
 * 自助缴费就诊单子列表中间页
 * 
 * 
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.item_framelayout)
public class SelfPaymentListActivity extends HsBaseActivity {
	private FragmentManager fragmentManager;

	/**
	 * Assigned from the launch JSON in renderContentView and read only there to build the fragment
	 * arguments.
	 */
	private String patName, patIdentifyNo, patPhoneNo, patCardNo, patId;

	@Override
	public void renderContentView(Bundle savedInstanceState,
			JSONObject jsonResponse) {
		JSONObject object = CommonManager.parseToData(jsonResponse);
		patName = JsonUtils.getStr(object, "patName");
		patIdentifyNo = JsonUtils.getStr(object, "patIdentifyNo");
		patPhoneNo = JsonUtils.getStr(object, "patPhoneNo");
		patCardNo = JsonUtils.getStr(object, "patCardNo");
		patId = JsonUtils.getStr(object, "patId");

		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		HsBaseFragment fragment = new FeeListFragment();
		Bundle bundle = new Bundle();
		// Only non-empty values become arguments, so the fragment sees an absent key rather than
		// an empty string for a missing field.
		if (!Handler_String.isEmpty(patName)) {
			bundle.putString("patName", patName);
		}
		if (!Handler_String.isEmpty(patIdentifyNo)) {
			bundle.putString("patIdentifyNo", patIdentifyNo);
		}
		if (!Handler_String.isEmpty(patPhoneNo)) {
			bundle.putString("patPhoneNo", patPhoneNo);
		}
		if (!Handler_String.isEmpty(patCardNo)) {
			bundle.putString("patCardNo", patCardNo);
		}
		if (!Handler_String.isEmpty(patId)) {
			bundle.putString("patId", patId);
		}
		// The insurance card is put with no emptiness check, so the key is always present in the
		// arguments.
		bundle.putString("insurance_card", JsonUtils.getStr(object, "insurance_card"));
		fragment.setArguments(bundle);
		transaction.add(R.id.layout_framelayout, fragment);
		transaction.commit();
	}
}
