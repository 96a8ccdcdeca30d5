/*
 * Shows a patient's details and card balance, and leads to recharge history and online recharge.
 * renderContentView copies patient fields from the incoming data, fills the text views, and wires
 * the two buttons. It then posts a balance query carrying the card number. A response is parsed
 * into CardBalanceObj. A negative balance shows "--" and disables both buttons; otherwise the
 * balance is stored in blance and shown with two decimals. The buttons are off whenever the card
 * number is empty or the request fails.
 */
package com.wellebex.gxqrmyy.activity.selfpayment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.wellebex.gxqrmyy.activity.selfpayment.entity.CardBalanceObj;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.loopj.android.http.RequestParams;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_account_balance)
public class AccountBalanceActivity extends HsBaseActivity {

    //姓名
    @InjectView
    private TextView user_name;
    //身份证
    @InjectView
    private TextView user_id_card;
    //手机号码
    @InjectView
    private TextView user_phone;
    //账号
    @InjectView
    private TextView medical_care_account;
    //余额
    @InjectView
    private TextView medical_care_balance;
    //充值记录
    @InjectView
    private Button medical_care_recharge_his;
    //在线充值
    @InjectView
    private Button medical_care_recharge_online;

    //就诊人ID
    private String patId;
    //姓名
    private String patName;
    //身份证
    private String patIdentifyNo;
    //手机号码
    private String patPhoneNo;
    //卡号
    private String patCardNo;

    /**
     * Sent to the recharge screen. It stays 0 until a non-negative balance arrives, and a later
     * negative or failed result leaves the last stored value.
     */
    private float blance;

    /**
     * Replaced on every response; only its balance is read afterwards.
     */
    private CardBalanceObj cardBalanceObj;
    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject response) {

        JSONObject data = CommonManager.parseToData(response);
        patId = JsonUtils.getStr(data,"patId");
        patName = JsonUtils.getStr(data, "patName");
        patIdentifyNo = JsonUtils.getStr(data, "patIdentifyNo");
        patPhoneNo = JsonUtils.getStr(data, "patPhoneNo");
        patCardNo = JsonUtils.getStr(data, "patCardNo");

        // The order matters. The buttons are wired and possibly disabled before the query, whose
        // result can then change their enabled state again.
        initTextView();
        initLinstener();
        quaryCardBalanceHttp();
    }

    private void initTextView(){
        // Empty fields show as blank text.
        user_name.setText(Handler_String.isEmpty(patName)?"":patName);
        user_id_card.setText(Handler_String.isEmpty(patIdentifyNo)?"":patIdentifyNo);
        user_phone.setText(Handler_String.isEmpty(patPhoneNo)?"":patPhoneNo);
        // The label is shown even without a number, so an empty card reads as just the label.
        medical_care_account.setText(Handler_String.isEmpty(patCardNo)?"卡号：":"卡号："+patCardNo);
        // A placeholder until the balance query answers, and again if the balance is negative.
        medical_care_balance.setText("余额：--");
    }

    private void initLinstener(){
        // Listeners are still attached below, so refreshView can re-enable the buttons without
        // rewiring.
        if(Handler_String.isEmpty(patCardNo)){
            medical_care_recharge_his.setEnabled(false);
            medical_care_recharge_online.setEnabled(false);
        }
        medical_care_recharge_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history screen receives only the card number.
                JSONObject json = new JSONObject();
                JsonUtils.put(json,"patCardNo",patCardNo);
                openActivity(makeStyle(RechargeHistroyActivity.class,
                        35,  "\u5145\u503c\u8bb0\u5f55",
                        "back", "\u8fd4\u56de", null, null), json.toString());
            }
        });

        medical_care_recharge_online.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JSONObject json = new JSONObject();
                JsonUtils.put(json,"patName",patName);
                JsonUtils.put(json,"patIdentifyNo",patIdentifyNo);
                JsonUtils.put(json,"patPhoneNo",patPhoneNo);
                JsonUtils.put(json,"patCardNo",patCardNo);
                JsonUtils.put(json,"patId",patId);
                // Passes the last accepted balance, which is 0 if none has arrived yet.
                JsonUtils.put(json,"blance",blance);

                openActivity(makeStyle(RechargeWayActivity.class, 35, "\u5e10\u53f7\u5145\u503c", "back",
                        "\u8fd4\u56de", null, null), json.toString());
            }
        });
    }

    private void quaryCardBalanceHttp(){
        // The dialog is cancelled in both callbacks below.
        showProgressDialog(mThis, "正在查询余额，请稍候...");
        // The URL carries an empty JSON object; the card number goes in the POST body as "patNo".
        String url = UrlConfig.getRequestUrl(mThis, 4101,
                new JSONObject());

        RequestParams requestParams = new RequestParams();
        // Without a card number the request is still sent, just with no "patNo".
        if (!Handler_String.isEmpty(patCardNo)){
            requestParams.put("patNo", patCardNo);
        }

        CloudUtils.sendPostRequest(url,  requestParams, null, false, mThis, new JsonResultHandler() {
            @InjectHttpOk
            protected void onsuccess(ResponseEntity r) {
                cancelProgressDialog();
                JSONObject response = r.getResponse();
                parseJson(response);
            }

            @InjectHttpErr
            protected void onfail(ResponseEntity r) {
                cancelProgressDialog();
                // The server's message is preferred; if it is empty, a fixed text is shown
                // instead.
                String retMsg = JsonUtils.getStr(r.getResponse(), "msg");
                MessageUtils.showMessage(mThis, Handler_String
                        .isEmpty(retMsg) ? "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25"
                        : retMsg);
                // Failure disables both buttons even when a card number is present.
                medical_care_recharge_his.setEnabled(false);
                medical_care_recharge_online.setEnabled(false);
            }
        });
    }

    private void  parseJson(JSONObject jsonObject){
        cardBalanceObj = new CardBalanceObj();
        cardBalanceObj.setName(JsonUtils.getStr(jsonObject,"name"));
        cardBalanceObj.setAddress(JsonUtils.getStr(jsonObject,"address"));
        cardBalanceObj.setSex(JsonUtils.getInt(jsonObject,"sex"));
        cardBalanceObj.setCard(JsonUtils.getStr(jsonObject,"card"));
        cardBalanceObj.setBirthDay(JsonUtils.getStr(jsonObject,"birthDay"));
        // blance is the only parsed field that affects the screen.
        cardBalanceObj.setBlance(JsonUtils.getFloat(jsonObject,"blance"));
        cardBalanceObj.setPatId(JsonUtils.getStr(jsonObject,"patId"));
        refreshView();
    }

    private void refreshView(){
        //余额为负值，设置不可点击
        if(cardBalanceObj.getBlance() < 0){
            medical_care_balance.setText("余额：--");
            medical_care_recharge_his.setEnabled(false);
            medical_care_recharge_online.setEnabled(false);
        }else{
            blance = cardBalanceObj.getBlance();
            medical_care_balance.setText("余额："+ToolUtils.keepDecimal(blance,2)+"元");
            // The buttons are re-enabled only when there is a card number, as at start.
            medical_care_recharge_his.setEnabled(!Handler_String.isEmpty(patCardNo));
            medical_care_recharge_online.setEnabled(!Handler_String.isEmpty(patCardNo));
        }
    }
}
