/*
 * Hosts the top-up method page. It copies patient id, name, ID number, phone, card number and
 * balance from the launch JSON into the arguments of a RechargeWayFragment shown in the frame
 * container. While alive it listens on the EventBus and closes itself when an AliPayEvent arrives.
 * The register call in renderContentView is paired with the unregister call in onDestroy.
 */
package com.wellebex.gxqrmyy.activity.selfpayment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.selfpayment.event.AliPayEvent;
import com.wellebex.gxqrmyy.activity.selfpayment.fragment.RechargeWayFragment;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.base.HsBaseFragment;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/***
 * 充值方式中间页
 *
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.item_framelayout)
public class RechargeWayActivity extends HsBaseActivity {
    private FragmentManager fragmentManager;
    /**
     * The shared default bus, so an AliPayEvent posted from any other screen reaches
     * onEventMainThread here.
     */
    private EventBus eventBus = EventBus.getDefault();

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject jsonResponse) {
        // Registered on each renderContentView call; onDestroy is the only place in this class
        // that undoes it.
        eventBus.register(this);

        JSONObject object = CommonManager.parseToData(jsonResponse);
        String patId = JsonUtils.getStr(object, "patId");
        String patName = JsonUtils.getStr(object, "patName");
        String patIdentifyNo = JsonUtils.getStr(object, "patIdentifyNo");
        String patPhoneNo = JsonUtils.getStr(object, "patPhoneNo");
        String patCardNo = JsonUtils.getStr(object, "patCardNo");
        float blance = JsonUtils.getFloat(object, "blance");

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        HsBaseFragment fragment = new RechargeWayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("patId", patId);
        bundle.putString("patName", patName);
        bundle.putString("patIdentifyNo", patIdentifyNo);
        bundle.putString("patPhoneNo", patPhoneNo);
        bundle.putString("patCardNo", patCardNo);

        // The balance travels as a float argument, while every other patient field is a string.
        bundle.putFloat("blance", blance);
        fragment.setArguments(bundle);
        // The fragment fills the frame container from item_framelayout; every patient field it
        // reads comes from these arguments. It is added only when the fragment manager has not
        // restored one, e.g. after a rotation.
        if (fragmentManager.findFragmentById(R.id.layout_framelayout) == null) {
            transaction.add(R.id.layout_framelayout, fragment);
        }
        transaction.commit();
    }

    /**
     * Runs for each AliPayEvent the bus delivers; finishing removes this intermediate page so it
     * is not left behind the payment flow.
     */
    public void onEventMainThread(AliPayEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps the bus from calling a destroyed activity.
        eventBus.unregister(this);
        super.onDestroy();
    }
}
