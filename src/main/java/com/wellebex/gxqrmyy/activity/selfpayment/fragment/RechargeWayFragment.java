/*
 * Lets a patient top up a card balance through Alipay in a chain of steps. The arguments supply
 * the patient id, card number and balance. Submitting validates the amount and creates an order
 * (request 4098). Success asks the server for a payment signature (request 4102), which goes to
 * PayTask on a worker thread. mHandler receives the Alipay status back on the thread that built
 * the fragment. On success it posts an AliPayEvent, opens the success screen and reports the order
 * status (request 4103). Each step reads fields that the step before it set (howMuch, bId,
 * orderId, sign, payState), so the calls only work in this order.
 */
package com.wellebex.gxqrmyy.activity.selfpayment.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.util.Handler_Time;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.pay.Result;
import com.wellebex.gxqrmyy.activity.selfpayment.RechargeSuccessActivity;
import com.wellebex.gxqrmyy.activity.selfpayment.event.AliPayEvent;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseFragment;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.loopj.android.http.RequestParams;
import com.medutilities.JsonUtils;
import com.medutilities.MessageNewUtils;

import java.util.UUID;

import org.json.JSONObject;

@InjectLayer(R.layout.fragment_recharge_way)
public class RechargeWayFragment extends HsBaseFragment {
    /**
     * Views below are injected by matching field names to ids in the recharge layout.
     */
    @InjectView
    private TextView pay_account_type;
    @InjectView
    private TextView pay_account_no;
    @InjectView
    private EditText recharge_how_much;

    @InjectView
    private RadioButton recharge_pay_alipay;
    @InjectView
    private RadioButton recharge_pay_bank;
    @InjectView
    private Button recharge_commit;

    /**
     * The shared default bus; paySuccess posts the recharge amount here for other screens to pick
     * up.
     */
    private EventBus eventBus = EventBus.getDefault();

    /**
     * howMuch and bId are set when an order is created, orderId when creation succeeds, sign when
     * the signature call succeeds, and payState when Alipay answers.
     */
    private String patId, patCardNo, howMuch, orderId, bId, payState, sign;
    /**
     * Read from the arguments only to pass it on to the success screen; nothing here changes it.
     */
    private float blance;
    /**
     * The message code that the payment thread uses for mHandler; any other code is ignored.
     */
    private final static int RQF_PAY = 1;
    /**
     * Payment channel code: 2 while Alipay is selected, 1 while the bank option is selected; only
     * setRadioState writes it.
     */
    private int pc;

    @InjectInit
    public void initData() {
        // Arguments are read first so the card number can be shown, and then Alipay is made the
        // default choice (pc = 2).
        initBundle();
        initViewListener();
        setRadioState(true, false);
    }

    private void initBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            patId = bundle.getString("patId");
            patCardNo = bundle.getString("patCardNo");
            blance = bundle.getFloat("blance");
        }
        pay_account_type.setText("就诊卡");
        // A missing card number shows as blank rather than the text "null".
        pay_account_no.setText((Handler_String.isEmpty(patCardNo)) ? "" : patCardNo);
    }

    // 初始化监听事件
    private void initViewListener() {
        recharge_pay_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Only a check reacts. When setRadioState unchecks the other button, that button's
                // listener sees false and returns, so the buttons do not loop.
                if (isChecked)
                    setRadioState(true, false);
            }
        });
        recharge_pay_bank.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked)
                    setRadioState(false, true);
            }
        });
        recharge_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrderHttp();
            }
        });
    }

    /**
     * Keeps the two radio buttons exclusive. CompoundButton fires listeners only on a real change,
     * so re-entering from a listener stops after one pass.
     */
    private void setRadioState(boolean isAlipay, boolean isBank) {
        recharge_pay_alipay.setChecked(isAlipay);
        recharge_pay_bank.setChecked(isBank);
        pc = isAlipay ? 2 : 1;
    }

    // 创建充值订单
    private void createOrderHttp() {
        // Text that is not a number parses to 0 and then fails the range check. For example "abc"
        // gives 0, and 0 < 1 shows the 1–5000 message. Empty input hits the empty check first.
        howMuch = recharge_how_much.getEditableText().toString().trim();
        float amount;
        try {
            amount = Float.valueOf(howMuch);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (Handler_String.isEmpty(howMuch)) {
            MessageUtils.showMessage(mParent, "请输入充值金额");
        } else if (amount < 1 || amount > 5000) {
            MessageUtils.showMessage(mParent, "充值金额为1元到5000元");
        } else {
            UUID uuid = UUID.randomUUID();
            // A new 32-character hex business id is made for every attempt; updateOrderHttp later
            // sends the same value back.
            bId = uuid.toString().replace("-", "");
            mParent.showProgressDialog(mParent, "正在创建订单，请稍候...");
            JSONObject jsonObject = new JSONObject();
            JsonUtils.put(jsonObject, "business", "recharge");
            String url = UrlConfig.getRequestUrl(mParent, 4098, jsonObject);
            RequestParams requestParams = new RequestParams();
            // The channel goes to the server as a string so it matches the payChannel chosen in
            // the signature step.
            requestParams.put("pc", (pc == 2 ? "2" : "1"));
            requestParams.put("amount", howMuch);
            if (!Handler_String.isEmpty(patId))
                requestParams.put("patId", patId);
            if (!Handler_String.isEmpty(bId))
                requestParams.put("bId", bId);

            CloudUtils.sendPostRequest(url, requestParams, null, false, mParent, new JsonResultHandler() {

                @InjectHttpOk
                protected void onsuccess(ResponseEntity entity) {
                    mParent.cancelProgressDialog();
                    JSONObject retJson = entity.getResponse();
                    // Only a successful result moves on to the signature request. Any failure
                    // shows the server's msg, or a generic network-failure text when msg is empty.
                    if (entity.isSuccessResult()) {
                        orderId = JsonUtils.getStr(retJson, "orderId");
                        getOrderSignatureHttp();
                    } else {
                        String retMsg = JsonUtils.getStr(retJson, "msg");
                        MessageUtils.showMessage(mParent, Handler_String.isEmpty(retMsg) ? "网络请求失败" : retMsg);
                    }
                }

                @InjectHttpErr
                protected void onfail(ResponseEntity entity) {
                    mParent.cancelProgressDialog();
                    String retMsg = JsonUtils.getStr(entity.getResponse(), "msg");
                    MessageUtils.showMessage(mParent, Handler_String.isEmpty(retMsg) ? "网络请求失败" : retMsg);
                }
            });
        }
    }

    // 获取充值订单签名
    private void getOrderSignatureHttp() {
        mParent.showProgressDialog(mParent, "正在获取支付签名，请稍候...");
        JSONObject jsonObject = new JSONObject();
        // The payChannel name follows pc: alipay for 2, tenpay for 1.
        JsonUtils.put(jsonObject, "payChannel", (pc == 2 ? "alipay" : "tenpay"));
        String url = UrlConfig.getRequestUrl(mParent, 4102, jsonObject);
        RequestParams requestParams = new RequestParams();
        if (!Handler_String.isEmpty(orderId))
            requestParams.put("oId", orderId);
        CloudUtils.sendPostRequest(url, requestParams, null, false, mParent,
                new JsonResultHandler() {

                    @InjectHttpOk
                    protected void onsuccess(ResponseEntity entity) {
                        mParent.cancelProgressDialog();
                        JSONObject retJson = entity.getResponse();
                        if (entity.isSuccessResult()) {
                            // The signed order string is stored in a field because startAliPay
                            // reads it from there.
                            sign = JsonUtils.getStr(retJson, "sign");
                            startAliPay();
                        } else {
                            String retMsg = JsonUtils.getStr(retJson, "msg");
                            MessageUtils.showMessage(mParent, Handler_String.isEmpty(retMsg) ? "网络请求失败" : retMsg);
                        }
                    }

                    @InjectHttpErr
                    protected void onfail(ResponseEntity entity) {
                        mParent.cancelProgressDialog();
                        String retMsg = JsonUtils.getStr(entity.getResponse(), "msg");
                        MessageUtils.showMessage(mParent, Handler_String.isEmpty(retMsg) ? "网络请求失败" : retMsg);
                    }
                });
    }

    // 调用支付宝
    private void startAliPay() {
        // Payment starts only when AppConfig.checkBrowser accepts the Alipay package name;
        // otherwise the user is told to install Alipay.
        if (AppConfig.checkBrowser(mParent, "com.eg.android.AlipayGphone")) {

            // PayTask.pay blocks until the user leaves Alipay, so it runs off the UI thread and
            // hands its raw result string to mHandler.
            new Thread() {
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(mParent);
                    // 调用支付接口
                    String result = alipay.pay(sign);
                    Message msg = new Message();
                    msg.what = RQF_PAY;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }.start();
        } else {
            MessageUtils.showMessage(mParent, "请安装支付宝之后再进行支付");
        }
    }

    /**
     * Built with the looper of the thread that constructs the fragment, so handleMessage can touch
     * views and start activities.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Result resultObj = new Result((String) msg.obj);
            switch (msg.what) {
                case RQF_PAY:
                    // A null status, or any status other than 9000, 8000 or 4000, leaves payState
                    // unchanged and shows nothing.
                    if (resultObj.getResultStatus() != null) {
                        if (resultObj.getResultStatus().equals("9000")) {
                            payState = "2";
                            // The success screen opens before the status update is sent, and the
                            // update's reply only closes the progress dialog.
                            paySuccess();
                            updateOrderHttp();
                        } else if (resultObj.getResultStatus().equals("8000")) {
                            payState = "1";
                            MessageUtils.showMessage(mParent, "正在处理中");
                        } else if (resultObj.getResultStatus().equals("4000")) {
                            payState = "3";
                            MessageNewUtils.showMessageCustom(mParent,
                                    "支付失败", 4);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void paySuccess() {
        AliPayEvent aliPayEvent = new AliPayEvent();
        // howMuch already passed the range check, so this parse cannot fail here.
        aliPayEvent.setMoney(Float.valueOf(howMuch));
        eventBus.post(aliPayEvent);

        // The success screen receives these values as a JSON string in its extras.
        JSONObject retData = new JSONObject();
        JsonUtils.put(retData, "orderId", orderId);
        JsonUtils.put(retData, "patCardNo", patCardNo);
        JsonUtils.put(retData, "curTime", Handler_Time.formatCurTime());
        JsonUtils.put(retData, "howMuch", howMuch);
        JsonUtils.put(retData, "blance", blance);
        mParent.openActivity(mParent.makeStyle(RechargeSuccessActivity.class, 0, "充值成功", "back", "返回", null, "首页"),
                retData.toString());
    }

    /**
     * Reports the Alipay outcome for orderId and bId. payState is "2" for success, "1" for pending
     * and "3" for failure; the channel is always sent as "2".
     */
    private void updateOrderHttp() {
        mParent.showProgressDialog(mParent, "正在更新订单，请稍候...");
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "business", "recharge");
        String url = UrlConfig.getRequestUrl(mParent, 4103, jsonObject);
        RequestParams requestParams = new RequestParams();
        if (!Handler_String.isEmpty(orderId))
            requestParams.put("oId", orderId);
        requestParams.put("bId", bId);
        requestParams.put("pc", "2");
        requestParams.put("status", payState);

        CloudUtils.sendPostRequest(url, requestParams, null, false, mParent, new JsonResultHandler() {

            @InjectHttpOk
            protected void onsuccess(ResponseEntity entity) {
                mParent.cancelProgressDialog();
            }

            @InjectHttpErr
            protected void onfail(ResponseEntity entity) {
                mParent.cancelProgressDialog();
            }
        });
    }
}
