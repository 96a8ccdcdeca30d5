/*
 * Shows the receipt after a registration payment. renderContentView reads targId, cost, time and
 * payMethod from the launching data into fields, and refreshView writes them into the text views,
 * leaving empty values blank or using a default. requestData asks request 4100 for the order and,
 * depending on the result, shows or hides the detail layout. The right button returns to the main
 * screen.
 */
package com.wellebex.gxqrmyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 预约挂号支付成功页面
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_reg_pay_success)
public class RegPaySuccessActivity extends HsBaseActivity {
    @InjectView
    private TextView reg_pay_no;
    @InjectView
    private TextView reg_pay_how_much;
    @InjectView
    private TextView reg_pay_time;
    @InjectView
    private TextView reg_pay_way;
    @InjectView
    private TextView reg_pay_type;
    @InjectView
    private ImageView reg_pay_state_image;
    @InjectView
    private TextView reg_pay_state_text;
    @InjectView
    private View reg_pay_detail_layout;
    //订单ID
    private String orderId;
    //金额
    private String cost;
    //时间
    private String time;
    //支付方式
    private String payMethod;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        JSONObject data = CommonManager.parseToData(json);
        //支付成功
        orderId=JsonUtils.getStr(data,"targId");
        cost=JsonUtils.getStr(data,"cost");
        time=JsonUtils.getStr(data,"time");
        payMethod=JsonUtils.getStr(data,"payMethod");

        refreshView();
    }

    private void refreshView() {
        // The payment type label is fixed to the registration fee, whatever the data holds.
        reg_pay_type.setText("挂号费");
        reg_pay_no.setText(Handler_String.isEmpty(orderId)?"":orderId);
        // A non-empty cost gets a yuan sign, e.g. "12" shows as "￥12"; an empty cost shows
        // nothing.
        reg_pay_how_much.setText(Handler_String.isEmpty(cost)?"":"￥"+cost);
        reg_pay_time.setText(Handler_String.isEmpty(time)?"":time);
        // An empty payment method falls back to the default in-app payment label.
        reg_pay_way.setText(Handler_String.isEmpty(payMethod)?"掌上医院支付":payMethod);
    }

    /**
     * 获取挂号信息
     *
     */
    private void requestData(String orderId) {
        JSONObject json = new JSONObject();
        // The order id goes out under the key "oId".
        JsonUtils.put(json, "oId", orderId);

        String url = UrlConfig.getRequestUrl(mThis, 4100, json);
        CloudUtils.sendGetRequest(url, false, mThis, new JsonResultHandler() {
            @InjectHttpOk
            private void success(ResponseEntity response) {
                JSONObject json = response.getResponse();
                if (response.isSuccessResult()) {
                    // On success the detail block is made visible, the type is taken from
                    // "cardType" and the other fields are cleared.
                    reg_pay_detail_layout.setVisibility(View.VISIBLE);
                    reg_pay_type.setText(JsonUtils.getStr(json, "cardType"));
                    reg_pay_no.setText("");
                    reg_pay_how_much.setText( "元");
                    reg_pay_time.setText("");
                    reg_pay_way.setText("");

                } else {
                    reg_pay_detail_layout.setVisibility(View.GONE);
                    String errorTip = JsonUtils.getStr(json, "msg");
                    // On failure the block is hidden and the server's "msg" is shown, or a fixed
                    // message when it is empty.
                    MessageUtils.showMessage(mThis, Handler_String.isEmpty(errorTip) ? "获取订单信息失败" : errorTip);
                }

            }

            @InjectHttpErr
            private void fail(ResponseEntity response) {
                MessageUtils.showMessage(mThis, "获取订单信息失败");

            }
        });
    }



    @Override
    protected void clickRightButton(View v) {
        // The right button goes straight back to the main screen.
        CommonManager.gotoMain(this);

    }
}
