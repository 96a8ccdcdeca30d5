/*
 * Shows the result of a card top-up. renderContentView reads the order id, card number, time,
 * amount and prior balance from the launch JSON into fields. refreshView then writes those fields
 * into the injected text views and shows the new balance as the amount plus the prior balance. The
 * right title button leads back to the main screen.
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
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/***
 * 充值成功
 *
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_recharge_success)
public class RechargeSuccessActivity extends HsBaseActivity {

    private String orderId;
    private String time;
    private String howMuch;
    /**
     * Balance before this top-up; refreshView adds the paid amount to it to show the balance
     * after.
     */
    private float blance;
    private String cardNo;

    @InjectView
    private ImageView recharge_state_image;

    @InjectView
    private TextView recharge_state_text;

    @InjectView
    private View recharge_detail_layout;

    @InjectView
    private TextView recharge_card_type;

    @InjectView
    private TextView recharge_card_no;

    @InjectView
    private TextView recharge_how_much;

    @InjectView
    private TextView recharge_order_no;

    @InjectView
    private TextView recharge_time;

    @InjectView
    private TextView recharge_way;

    @InjectView
    private TextView recharge_blance;


    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject jsonResponse) {
        JSONObject object = CommonManager.parseToData(jsonResponse);
        orderId = JsonUtils.getStr(object, "orderId");
        cardNo = JsonUtils.getStr(object, "patCardNo");
        time = JsonUtils.getStr(object, "curTime");
        howMuch = JsonUtils.getStr(object, "howMuch");
        blance = JsonUtils.getFloat(object, "blance");
        // Must come after the fields are assigned, since refreshView reads only the fields and not
        // the JSON.
        refreshView();
    }

    private void refreshView() {
        // Card type and payment method are fixed labels, not values read from the launch JSON.
        recharge_card_type.setText("就诊卡");
        recharge_card_no.setText(Handler_String.isEmpty(cardNo) ? "" : cardNo);
        // The unit "元" is appended only when an amount is present, so an empty amount shows a
        // blank field rather than a bare unit.
        recharge_how_much.setText(Handler_String.isEmpty(howMuch) ? "" : howMuch + "元");
        recharge_order_no.setText(Handler_String.isEmpty(orderId) ? "" : orderId);
        recharge_time.setText(Handler_String.isEmpty(time) ? "" : time);
        recharge_way.setText("支付宝");
        // Example: howMuch "50" and blance 120.5 give a sum of 170.5, which the next line shows
        // rounded to 2 decimals with "元" after it.
        float sumBlance = Float.valueOf(howMuch) + blance;
        recharge_blance.setText(ToolUtils.keepDecimal(sumBlance, 2) + "元");
    }

    //点击返回主页
    @Override
    protected void clickRightButton(View v) {
        CommonManager.gotoMain(this);
    }
}
