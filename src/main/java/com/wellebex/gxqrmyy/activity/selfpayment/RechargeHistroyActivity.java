/*
 * Hosts a RechargeHistroyFragment in a frame layout and passes it the card number from the request
 * data under the key patCardNo.
 */
package com.wellebex.gxqrmyy.activity.selfpayment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.selfpayment.fragment.RechargeHistroyFragment;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 充值记录
 */
@InjectLayer(value = R.layout.item_framelayout, parent = R.id.layout_main)
public class RechargeHistroyActivity extends HsBaseActivity {
    private FragmentManager fragmentManager;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject jsonReqParams) {
        JSONObject jsonAll = CommonManager.parseToData(jsonReqParams);
        // Forwarded to the fragment as-is, with no check for an empty value.
        String patCardNo = JsonUtils.getStr(jsonAll, "patCardNo");


        // The fragment and its arguments are built on every call but added only when the container
        // is empty.
        fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        RechargeHistroyFragment fragment = new RechargeHistroyFragment();

        Bundle data = new Bundle();
        data.putString("patCardNo",patCardNo);
        fragment.setArguments(data);
        // Added only when the fragment manager has not restored one, e.g. after a rotation.
        if (fragmentManager.findFragmentById(R.id.layout_framelayout) == null) {
            transaction.add(R.id.layout_framelayout,fragment);
        }
        // The commit runs even when nothing was added, which then commits an empty transaction.
        transaction.commit();
    }
}
