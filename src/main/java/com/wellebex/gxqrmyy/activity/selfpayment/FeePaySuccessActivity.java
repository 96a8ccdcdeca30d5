/*
 * Shows the receipt for a completed fee payment, using the JSON that FeePayActivity.displaySuccess
 * builds. The values are read once in renderContentView and written to the labels by refreshView.
 * Empty fields show as blank, except the payment way, which falls back to a generic in-app label.
 */
package com.wellebex.gxqrmyy.activity.selfpayment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.util.Handler_String;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_fee_pay_success)
public class FeePaySuccessActivity extends HsBaseActivity {
    @InjectView
    private TextView reg_pay_type;
    @InjectView
    private TextView reg_pay_no;
    @InjectView
    private TextView reg_pay_how_much;
    @InjectView
    private TextView reg_pay_time;
    @InjectView
    private TextView reg_pay_way;
    @InjectView
    private ImageView fee_pay_state_image;
    @InjectView
    private TextView fee_pay_state_text;
    @InjectView
    private View fee_pay_detail_layout;

    private String orderId;
    private String cost;
    private String payMethod;
    private String time;

    @Override
    public void renderContentView(Bundle b, JSONObject r) {
        r = CommonManager.parseToData(r);
        // The targId key carries the order id that the payment screen took from accessOrderId.
        orderId = JsonUtils.getStr(r, "targId");
        // cost arrives already formatted as a string; the currency sign is added only when it is
        // non-empty.
        cost = JsonUtils.getStr(r, "cost");
        time = JsonUtils.getStr(r, "time");
        payMethod = JsonUtils.getStr(r, "payMethod");

        refreshView();
    }

    /** 更新界面 */
    private void refreshView() {
        // The fee type label is fixed; it is not read from the data.
        reg_pay_type.setText("医疗费");
        reg_pay_no.setText(Handler_String.isEmpty(orderId) ? "" : orderId);
        reg_pay_how_much.setText(Handler_String.isEmpty(cost) ? "" : "￥" + cost);
        reg_pay_time.setText(Handler_String.isEmpty(time) ? "" : time);
        reg_pay_way.setText(Handler_String.isEmpty(payMethod) ? "掌上医院支付" : payMethod);

    }

    /**
     * 重写方法，讲右边按钮设置为首页.
     */
    @Override
    protected void clickRightButton(View v) {
        // Unlike FeePayActivity, this override does not call super, so the right button only
        // navigates to the main screen.
        CommonManager.gotoMain(this);
    }
}
