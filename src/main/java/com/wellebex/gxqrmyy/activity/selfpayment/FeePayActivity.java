/*
 * Shows a pending fee order and lets the patient pay it either from a medical-card balance or
 * through Alipay. On opening it reads the order and patient fields from the incoming JSON and
 * selects Alipay with the card rows hidden. It then queries the card balance; a successful query
 * reveals the card rows and switches to card payment, with submit gated by blance against cost.
 * Submit routes by payMethod: card payment is a single request, while Alipay chains order
 * creation, signature retrieval and a PayTask call on a worker thread whose result returns through
 * mHandler. Any success opens FeePaySuccessActivity, posts FeePayEvent and closes this screen.
 */
package com.wellebex.gxqrmyy.activity.selfpayment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.util.Handler_Time;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.pay.Result;
import com.wellebex.gxqrmyy.activity.selfpayment.event.AliPayEvent;
import com.wellebex.gxqrmyy.activity.selfpayment.event.FeePayEvent;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.loopj.android.http.RequestParams;
import com.medutilities.JsonUtils;
import com.medutilities.MessageNewUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_fee_pay)
public class FeePayActivity extends HsBaseActivity {
    @InjectView
    private LinearLayout fee_pay_go_recharge_layout;
    @InjectView
    private LinearLayout fee_pay_select_layout;
    @InjectView
    private LinearLayout fee_pay_medcard_layout;

    @InjectView
    private TextView fee_pay_no;
    @InjectView
    private TextView fee_pay_money;
    @InjectView
    private TextView fee_pay_left;
    @InjectView
    private TextView fee_pay_warning;
    @InjectView
    private RadioButton fee_pay_medcard;
    @InjectView
    private RadioButton fee_pay_alipay;

    @InjectView
    private Button fee_pay_submit;

    /**
     * Amount due, read once from the incoming JSON; it is shown with two decimals and compared
     * against blance to gate card payment.
     */
    private float cost;
    private String cardNo;
    private String patId;
    private String patName;
    private String patIdentifyNo;
    private String patPhoneNo;
    private String accessOrderId;
    private String createTime;
    /**
     * Card balance. It stays 0 until the balance query succeeds, is overwritten by each query
     * result and is raised by each AliPayEvent.
     */
    private float blance;

    // sdk支付
    private String orderId;
    /**
     * sign is set from the signature response and handed unchanged to PayTask.pay; orderId above
     * is set from the create-order response and sent as oId.
     */
    private String sign;// 签名

    /**
     * setRadioState is the only method that writes this field. initView calls it with the Alipay
     * flag, so the initial card value is replaced before any click.
     */
    private int payMethod = PAY_CARDPAY;// 1：支付宝， 2：卡支付
    private static final int PAY_ALIPAY = 1;
    private static final int PAY_CARDPAY = 2;

    /**
     * The instance is registered in renderContentView and unregistered in onDestroy, so
     * onEventMainThread receives AliPayEvent only while this screen exists.
     */
    private EventBus eventBus = EventBus.getDefault();

    @Override
    public void renderContentView(Bundle b, JSONObject r) {
        eventBus.register(this);
        // Every field below is read from the object returned by CommonManager.parseToData, not
        // from the raw r.
        r = CommonManager.parseToData(r);
        cost = JsonUtils.getFloat(r, "cost");
        cardNo = JsonUtils.getStr(r, "cardNo");
        patId = JsonUtils.getStr(r, "patId");
        patName = JsonUtils.getStr(r, "patName");
        patIdentifyNo = JsonUtils.getStr(r, "patIdentifyNo");
        patPhoneNo = JsonUtils.getStr(r, "patPhoneNo");
        accessOrderId = JsonUtils.getStr(r, "accessOrderId");
        createTime = JsonUtils.getStr(r, "createTime");

        // The order matters: initView needs accessOrderId and cost, and the balance query comes
        // last because its callbacks override the default state that initView sets.
        initView();
        initViewOnClickListener();
        quaryCardBalanceHttp();
    }

    private void initView() {
        // A null or empty order id is shown as blank text.
        fee_pay_no.setText(Handler_String.isEmpty(accessOrderId) ? "" : accessOrderId);
        fee_pay_money.setText("￥" + ToolUtils.keepDecimal(cost, 2));
        fee_pay_left.setText("--");
        // Card-related rows stay hidden until the balance query (sent when the screen opens)
        // succeeds.
        fee_pay_go_recharge_layout.setVisibility(View.GONE);
        fee_pay_select_layout.setVisibility(View.GONE);
        fee_pay_medcard_layout.setVisibility(View.GONE);

        fee_pay_submit.setEnabled(true);
        // With the card flag false, the warning is hidden and submit is enabled whatever the
        // balance.
        setRadioState(false, true);
    }

    private void initViewOnClickListener() {
        fee_pay_go_recharge_layout.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                // Passes the patient identity, card number and current blance to the recharge
                // screen.
                JSONObject sendParam = new JSONObject();
                JsonUtils.put(sendParam, "patName", patName);
                JsonUtils.put(sendParam, "patIdentifyNo", patIdentifyNo);
                JsonUtils.put(sendParam, "patPhoneNo", patPhoneNo);
                JsonUtils.put(sendParam, "patCardNo", cardNo);
                JsonUtils.put(sendParam, "patId", patId);
                JsonUtils.put(sendParam, "blance", blance);
                openActivity(makeStyle(RechargeWayActivity.class, 35, "帐号充值", "back", "返回", null, null), sendParam
                        .toString());
            }
        });

        fee_pay_submit.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                goPayMethod();
            }
        });

        fee_pay_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the transition to checked acts. Nested calls from setRadioState stop
                // because CompoundButton notifies listeners only when the checked state actually
                // changes.
                if (isChecked) {
                    setRadioState(false, true);
                }
            }
        });
        fee_pay_medcard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setRadioState(true, false);
                }
            }
        });
    }

    /** 查询余额 */
    private void quaryCardBalanceHttp() {
        showProgressDialog(mThis, "正在查询余额，请稍候...");
        JSONObject uJson = new JSONObject();
        String url = UrlConfig.getRequestUrl(mThis, 4101, uJson);
        RequestParams params = new RequestParams();
        // The card number is sent as patNo; the balance request carries no other body field.
        params.put("patNo", cardNo);
        CloudUtils.sendPostRequest(url, params, null, false, mThis, new JsonResultHandler() {

            @InjectHttpOk
            protected void onsuccess(ResponseEntity re) {
                if (re.isSuccessResult()) {
                    // successShow runs before parseJson, so its setRadioState gate uses the
                    // earlier blance (0 on the first query). For example, with cost 35.50 and a
                    // response blance of 50, successShow disables submit because 0 < 35.50, then
                    // refreshView enables it.
                    successShow();
                    JSONObject jsonObject = re.getResponse();
                    parseJson(jsonObject);
                } else {
                    failShow();
                }
            }

            @InjectHttpErr
            protected void onfail(ResponseEntity re) {
                // A network failure hides the card rows and falls back to Alipay; the message
                // comes from "msg" if present.
                failShow();
                JSONObject r = re.getResponse();
                String msg = JsonUtils.getStr(r, "msg");
                MessageUtils.showMessage(mThis, Handler_String.isEmpty(msg) ? "网络请求失败" : msg);
            }
        });
    }

    private void parseJson(JSONObject jsonObject) {
        // The balance is replaced, not added to.
        blance = JsonUtils.getFloat(jsonObject, "blance");
        refreshView();
    }

    /** 更新界面余额 */
    private void refreshView() {
        // A negative balance is shown as "--", but it is still less than cost, so card payment
        // stays blocked.
        if (blance < 0) {
            fee_pay_left.setText("--");
        } else {
            fee_pay_left.setText("￥" + ToolUtils.keepDecimal(blance, 2));
        }
        // The balance gate applies to card payment only. For example, with blance 20.00 and cost
        // 35.50, submit is disabled and the warning is shown. A top-up of 15.50 brings it to
        // 35.50, which is not less than cost, so submit is enabled again.
        if (payMethod == PAY_CARDPAY && blance < cost) {
            fee_pay_submit.setEnabled(false);
            fee_pay_warning.setVisibility(View.VISIBLE);
        } else {
            fee_pay_warning.setVisibility(View.GONE);
            fee_pay_submit.setEnabled(true);
        }
    }

    /**
     * 查询余额成功，重置界面状态.
     */
    private void successShow() {
        cancelProgressDialog();
        fee_pay_go_recharge_layout.setVisibility(View.VISIBLE);
        fee_pay_select_layout.setVisibility(View.VISIBLE);
        fee_pay_medcard_layout.setVisibility(View.VISIBLE);
        // This disable is immediately re-evaluated by the setRadioState call on the next line.
        fee_pay_submit.setEnabled(false);
        setRadioState(true, false);
    }

    /**
     * 查询余额失败，重置界面状态.
     */
    private void failShow() {
        cancelProgressDialog();
        fee_pay_go_recharge_layout.setVisibility(View.GONE);
        fee_pay_select_layout.setVisibility(View.GONE);
        fee_pay_medcard_layout.setVisibility(View.GONE);
        fee_pay_submit.setEnabled(true);
        setRadioState(false, true);
    }

    /** 按支付方式支付 */
    private void goPayMethod() {
        // setRadioState only ever produces PAY_CARDPAY or PAY_ALIPAY, so one of the two branches
        // runs.
        if (payMethod == PAY_CARDPAY) {
            medCardPayHttp();
        } else if (payMethod == PAY_ALIPAY) {
            aliPayHttp();
        }
    }

    /** 就诊卡支付 */
    private void medCardPayHttp() {
        showProgressDialog(FeePayActivity.this, "正在支付，请稍候。。。");
        JSONObject uJson = new JSONObject();
        String url = UrlConfig.getRequestUrl(this, 4107, uJson);
        RequestParams params = new RequestParams();
        // Null or empty values are sent as empty strings rather than omitted, unlike
        // createOrderHttp, which leaves pId out when it is empty.
        params.put("pId", Handler_String.isEmpty(patId) ? "" : patId);
        params.put("accessOrderId", Handler_String.isEmpty(accessOrderId) ? "" : accessOrderId);
        params.put("createTime", Handler_String.isEmpty(createTime) ? "" : createTime);
        CloudUtils.sendPostRequest(url, params, null, false, FeePayActivity.this, new JsonResultHandler() {

            @InjectHttpOk
            private void success(ResponseEntity re) {
                cancelProgressDialog();
                // On failure the screen stays open with its state unchanged, so the user can retry
                // or switch method.
                if (re.isSuccessResult()) {
                    displaySuccess("就诊卡");
                } else {
                    MessageNewUtils.showMessageCustom(FeePayActivity.this, Handler_String.isEmpty(re.getMessage()) ? "支付失败" : re.getMessage(), 4);
                }
            }

            @InjectHttpErr
            private void fail(ResponseEntity re) {
                cancelProgressDialog();
                MessageNewUtils.showMessageCustom(FeePayActivity.this, Handler_String.isEmpty(re.getMessage()) ? "支付失败" : re.getMessage(), 4);
            }
        });
    }

    /** 支付宝支付 */
    private void aliPayHttp() {
        // The Alipay flow is a chain: each step starts only from the previous step's success
        // callback, and any failure stops the chain with a message.
        createOrderHttp();
    }

    /** 创建支付订单 */
    private void createOrderHttp() {
        showProgressDialog(this, "正在创建订单，请稍候...");
        JSONObject param = new JSONObject();
        // accessOrderId goes into the URL JSON under "index", not into the POST body.
        JsonUtils.put(param, "index", accessOrderId);
        final String url = UrlConfig.getRequestUrl(this, 4108, param);
        RequestParams params = new RequestParams();
        if (!Handler_String.isEmpty(patId)) {
            params.put("pId", patId);
        }
        CloudUtils.sendPostRequest(url, params, null, false, FeePayActivity.this, new JsonResultHandler() {
            @InjectHttpOk
            protected void onsuccess(ResponseEntity re) {
                cancelProgressDialog();
                JSONObject jsonObject = re.getResponse();
                if (re.isSuccessResult()) {
                    // orderId is stored for the signature step; if it is empty there, oId is left
                    // out of that request.
                    orderId = JsonUtils.getStr(jsonObject, "orderId");
                    getOrderSignatureHttp();
                } else {
                    // This step reads its error text from "resultMsg", while the balance and
                    // signature steps read "msg".
                    String msg = JsonUtils.getStr(jsonObject, "resultMsg");
                    MessageUtils.showMessage(FeePayActivity.this, Handler_String.isEmpty(msg) ? "网络请求失败"
                            : msg);
                }
            }

            @InjectHttpErr
            protected void onfail(ResponseEntity re) {
                cancelProgressDialog();
                JSONObject r = re.getResponse();
                String msg = JsonUtils.getStr(r, "resultMsg");
                MessageUtils.showMessage(FeePayActivity.this, Handler_String.isEmpty(msg) ? "网络请求失败"
                        : msg);
            }
        });
    }

    /** 请求服务器获取支付签名 */
    private void getOrderSignatureHttp() {
        showProgressDialog(this, "正在获取支付签名，请稍候...");
        JSONObject uJson = new JSONObject();
        JsonUtils.put(uJson, "payChannel", "alipay");
        String url = UrlConfig.getRequestUrl(this, 4102, uJson);
        RequestParams params = new RequestParams();
        if (!Handler_String.isEmpty(orderId)) {
            params.put("oId", orderId);
        }

        CloudUtils.sendPostRequest(url, params, null, false, this, new JsonResultHandler() {

            @InjectHttpOk
            protected void onsuccess(ResponseEntity re) {
                // The dialog is closed before startAliPay, because the Alipay SDK shows its own
                // interface.
                cancelProgressDialog();
                JSONObject jsonObject = re.getResponse();
                if (re.isSuccessResult()) {
                    sign = JsonUtils.getStr(jsonObject, "sign");
                    startAliPay();
                } else {
                    String msg = JsonUtils.getStr(jsonObject, "msg");
                    MessageUtils.showMessage(FeePayActivity.this, Handler_String.isEmpty(msg) ? "网络请求失败"
                            : msg);
                }
            }

            @InjectHttpErr
            protected void onfail(ResponseEntity re) {
                cancelProgressDialog();
                JSONObject r = re.getResponse();
                String msg = JsonUtils.getStr(r, "msg");
                MessageUtils.showMessage(FeePayActivity.this, Handler_String.isEmpty(msg) ? "网络请求失败"
                        : msg);
            }
        });
    }

    /** 开始支付宝支付 */
    private void startAliPay() {
        // Payment proceeds only when AppConfig.checkBrowser reports the Alipay app package;
        // otherwise the user is asked to install it.
        if (AppConfig.checkBrowser(this, "com.eg.android.AlipayGphone")) {
            // PayTask.pay blocks until the user finishes in Alipay, so it runs off the main
            // thread. Its raw result string is handed back to mHandler with what = PAY_ALIPAY.
            Thread payThread = new Thread() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(FeePayActivity.this);
                    // 调用支付接口
                    String result = alipay.pay(sign);
                    // 构造Message 对象
                    Message msg = new Message();
                    msg.what = PAY_ALIPAY;
                    msg.obj = result;
                    // 发送消息
                    mHandler.sendMessage(msg);
                }
            };
            payThread.start();
        } else {
            MessageUtils.showMessage(this, "请安装支付宝之后再进行支付");
        }
    }

    /** 支付宝中的handler */
    private Handler mHandler = new Handler() {
        // The Handler is created during field initialization on the activity's thread, so
        // handleMessage runs there and may touch views. Status 9000 opens the success screen, 8000
        // and 4000 show messages, and a null or other status leaves the screen unchanged.
        public void handleMessage(android.os.Message msg) {
            Result resultObj = new Result((String) msg.obj);
            switch (msg.what) {
                case PAY_ALIPAY: {
                    if (resultObj.getResultStatus() != null) {
                        if (resultObj.getResultStatus().equals("9000")) {
                            displaySuccess("支付宝");
                        } else if (resultObj.getResultStatus().equals("8000")) {
                            MessageUtils.showMessage(FeePayActivity.this, "支付宝正在处理中");
                        } else if (resultObj.getResultStatus().equals("4000")) {
                            MessageUtils.showMessage(FeePayActivity.this, "支付宝支付失败");
                        }
                    }
                }
                    break;
                default:
                    break;
            }
        }
    };

    /** 跳转支付成功 */
    private void displaySuccess(String payChannel) {
        // These keys match what FeePaySuccessActivity reads: targId, time, payMethod and cost,
        // where cost is already a string with two decimals. The time is the device's current time
        // when this method runs.
        JSONObject info = new JSONObject();
        JsonUtils.put(info, "targId", accessOrderId);
        JsonUtils.put(info, "time", Handler_Time.formatCurTime());
        JsonUtils.put(info, "payMethod", "掌上医院支付（" + payChannel + "）");
        JsonUtils.put(info, "cost", ToolUtils.keepDecimal(cost, 2));
        openActivity(makeStyle(FeePaySuccessActivity.class, 0, "自助缴费", "back", "返回", null, "首页"), info
                .toString());
        // The event is posted before finish. Finishing removes this screen, so Back from the
        // receipt does not return to the payment form.
        eventBus.post(new FeePayEvent());
        this.finish();
    }

    /**
     * 设置radio
     * 
     * @param quary 是否选中就诊卡支付
     * @param pass 是否选中支付宝支付
     */
    private void setRadioState(boolean quary, boolean pass) {
        // Each setChecked call can fire the radio listeners, which call back into this method;
        // payMethod is written after both buttons are set.
        fee_pay_medcard.setChecked(quary);
        fee_pay_alipay.setChecked(pass);
        payMethod = quary ? PAY_CARDPAY : PAY_ALIPAY;
        // With an empty cardNo the balance gate is skipped even for card payment, whereas
        // refreshView gates without checking cardNo.
        if (quary && !Handler_String.isEmpty(cardNo)) {
            if (blance < cost) {
                fee_pay_submit.setEnabled(false);
                fee_pay_warning.setVisibility(View.VISIBLE);
            } else {
                fee_pay_warning.setVisibility(View.GONE);
                fee_pay_submit.setEnabled(true);
            }
        } else {
            fee_pay_warning.setVisibility(View.GONE);
            fee_pay_submit.setEnabled(true);
        }
    }

    /**
     * 重写方法，点击首页.
     * 
     * @see com.wellebex.gxqrmyy.base.HsBaseActivity#clickRightButton(android.view.View)
     */
    @Override
    protected void clickRightButton(View v) {
        super.clickRightButton(v);
        // After the base handling runs, the user is sent to the main screen.
        CommonManager.gotoMain(this);
    }

    public void onEventMainThread(AliPayEvent e) {
        // The topped-up amount is added to the stored balance instead of querying again;
        // refreshView then redisplays the balance and re-gates submit.
        blance += e.getMoney();
        refreshView();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching views that are being
        // torn down.
        eventBus.unregister(this);
        super.onDestroy();
    }
}
