/*
 * Confirmation screen after a booking: it keeps the parsed launching data, and its two injected
 * buttons, both bound to click, either return to the main screen or open
 * RegisterDetailPlusActivity with that data and then close this screen.
 */
package com.wellebex.gxqrmyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.depart.RegisterDetailPlusActivity;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;

import org.json.JSONObject;

/**
 * 预约挂号成功页面
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.reg_suc)
public class RegSuccessActivity extends HsBaseActivity {
    @InjectAll
    Views vs;

    private JSONObject data;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        // Kept only so the detail button can pass it on as a string.
        data = CommonManager.parseToData(json);

    }

    /**
     * Both buttons share this handler, and the injected Views fields are compared by identity to
     * tell which one was tapped.
     */
    private void click(final View v) {
        if (v == vs.btn_go_main) {
            CommonManager.gotoMain(mThis);
        } else if (v == vs.btn_reg_detail) {
            openActivity(
                    makeStyle(RegisterDetailPlusActivity.class, 0, "预约详情",
                            "back", "返回", null, "取消预约"), data.toString());
            // Closing here means pressing back in the detail page does not return to this
            // confirmation.
            finish();// 关闭预约成功界面
        }
    }

    class Views {
        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button btn_go_main;
        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button btn_reg_detail;
    }
}
