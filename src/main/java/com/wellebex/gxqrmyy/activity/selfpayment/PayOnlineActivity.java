/*
 * Collects payment for a patient's charge, either from the hospital card balance or through
 * Alipay. renderContentView reads the cost and the identifiers from the request data, sets up the
 * views and queries the card balance. The balance response, and any AliPayEvent later delivered
 * through the registered event bus, update blance and re-run refreshView, which decides whether
 * the next button is enabled. Card payment is one POST. Alipay is a chain of calls: create an
 * order, fetch a signature for its orderId, then run PayTask on a worker thread whose result
 * returns through mHandler; orderId and sign carry data between the steps. Both successful paths
 * end in displaySuccess, which opens the success screen, posts RegisterPayEvent and finishes.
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
import com.wellebex.gxqrmyy.activity.register.RegPaySuccessActivity;
import com.wellebex.gxqrmyy.activity.selfpayment.event.AliPayEvent;
import com.wellebex.gxqrmyy.activity.selfpayment.event.RegisterPayEvent;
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

@InjectLayer(value = R.layout.activity_pay_online, parent = R.id.layout_main)
public class PayOnlineActivity extends HsBaseActivity {
    private String patId;
    private String patName;
    private String patIdentifyNo;
    private String patPhoneNo;
    /**
     * Card balance: 0 until the 4101 query returns, replaced by that response, and increased by
     * AliPayEvent amounts; it is compared against cost to decide whether card payment is allowed.
     */
    private float blance;
    /**
     * Amount due, read once from the request data; it is shown unrounded on screen but sent to the
     * success screen with two decimals.
     */
    private float cost;
    private String cardNo;
    /**
     * bId, targId, index and paySeq are posted unchanged with the card payment; targId also goes
     * to the success screen.
     */
    private String bId;
    private String targId;
    private String index;
    private String paySeq;
    /**
     * Sent as bId with the card payment and, when non-empty, as bId with the Alipay order
     * creation.
     */
    private String businessId;
    @InjectView
    private TextView pay_patient;//就诊人
    @InjectView
    private TextView pay_card_no;//就诊卡
    @InjectView
    private TextView pay_warning;//提示
    @InjectView
    private RadioButton pay_online_medcard;//就诊卡支付
    @InjectView
    private RadioButton pay_online_alipay;//支付宝支付
    @InjectView
    private LinearLayout pay_go_recharge_layout;//充值跳转
    @InjectView
    private TextView pay_left;//余额
    @InjectView
    private TextView pay_cost;//自费金额
    @InjectView
    private Button pay_next_button;//下一步

    /**
     * Starts at card payment. The next button stays disabled
     * until the balance query returns and blance is at least cost.
     */
    private int payMethod = PAY_CARDPAY;

    /**
     * Registered in renderContentView and unregistered in onDestroy; between those points it
     * delivers AliPayEvent here, and it carries RegisterPayEvent out on success.
     */
    private EventBus eventBus = EventBus.getDefault();//通知刷新界面

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject jsonReqParams) {
        // Registration happens before anything else, so onEventMainThread can apply top-up amounts
        // for the whole life of the screen.
        eventBus.register(PayOnlineActivity.this);

        // All payment context is read once from the unwrapped request data and kept in fields,
        // because the later requests and the success screen read it from there.
        JSONObject jsonAll = CommonManager.parseToData(jsonReqParams);
        cost = JsonUtils.getFloat(jsonAll, "cost");
        cardNo = JsonUtils.getStr(jsonAll, "cardNo");

        patId = JsonUtils.getStr(jsonAll, "patId");
        patName = JsonUtils.getStr(jsonAll, "patientName");
        patIdentifyNo = JsonUtils.getStr(jsonAll, "patIdentifyNo");
        patPhoneNo = JsonUtils.getStr(jsonAll, "patPhoneNo");

        bId = JsonUtils.getStr(jsonAll, "bId");
        targId = JsonUtils.getStr(jsonAll, "targId");
        index = JsonUtils.getStr(jsonAll, "index");
        paySeq = JsonUtils.getStr(jsonAll, "paySeq");
        businessId = JsonUtils.getStr(jsonAll, "businessId");

        // View setup runs before the query, so the balance shows "--" and the button is disabled
        // until the response arrives.
        initView();
        quaryCardBalanceHttp();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // The recharge screen gets the patient identity and the current balance. It is opened with
        // openActivity, not for a result, so balance changes reach this screen only through
        // onEventMainThread.
        pay_go_recharge_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                JSONObject data = new JSONObject();
                JsonUtils.put(data, "patName", patName);//病人姓名
                JsonUtils.put(data, "patIdentifyNo", patIdentifyNo);//病人身份证
                JsonUtils.put(data, "patPhoneNo", patPhoneNo);//病人电话
                JsonUtils.put(data, "patCardNo", cardNo);//病人就诊卡
                JsonUtils.put(data, "patId", patId);//病人Id
                JsonUtils.put(data, "blance", blance);
                openActivity(makeStyle(RechargeWayActivity.class, 35, "帐号充值", "back", "返回", null, null), data.toString());
            }
        });

        // Stays disabled until refreshView or setRadioState decides that the chosen method can
        // pay.
        pay_next_button.setEnabled(false);
        pay_next_button.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goPayMethod();
            }
        });

        pay_patient.setText(Handler_String.isEmpty(patName) ? "" : patName);
        pay_card_no.setText(Handler_String.isEmpty(cardNo) ? "" : cardNo);
        pay_left.setText("--");
        // Shows the raw float, e.g. a cost of 20.5 displays as ￥20.5.
        pay_cost.setText("￥" + cost);
        // Only the checked transition is handled. setRadioState then unchecks the other button,
        // whose listener sees false and does nothing, so the two listeners cannot call each other
        // in a loop.
        pay_online_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) setRadioState(false, true);
            }
        });

        pay_online_medcard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) setRadioState(true, false);
            }
        });
    }

    // 上传就诊卡号获取卡信息
    private void quaryCardBalanceHttp() {
        // The dialog is dismissed in both the success and failure callbacks.
        showProgressDialog(mThis, "正在查询余额，请稍候...");
        JSONObject uJson = new JSONObject();
        // Request code 4101 with an empty JSON object builds the URL for this query.
        String urlString = UrlConfig.getRequestUrl(mThis, 4101, uJson);

        RequestParams params = new RequestParams();
        // patNo is left out entirely, not sent empty, when there is no card number.
        if (!Handler_String.isEmpty(cardNo)) {
            params.put("patNo", cardNo);
        }

        CloudUtils.sendPostRequest(urlString, params, null, false, mThis, new JsonResultHandler() {
            @InjectHttpOk
            protected void onsuccess(ResponseEntity ret) {
                cancelProgressDialog();
                JSONObject response = ret.getResponse();
                parseJson(response);
            }

            @InjectHttpErr
            protected void onfail(ResponseEntity ret) {
                cancelProgressDialog();
                String msg = JsonUtils.getStr(ret.getResponse(), "msg");
                // Falls back to a fixed message when the error response carries no msg.
                msg = Handler_String.isEmpty(msg) ? "网络请求失败" : msg;
                MessageUtils.showMessage(mThis, msg);
            }
        });
    }

    /**
     * Replaces the current balance rather than adding to it, then re-evaluates the warning and the
     * button.
     */
    private void parseJson(JSONObject json) {
        blance = JsonUtils.getFloat(json, "blance");
        refreshView();
    }

    /**
     * Shows "--" for a negative balance, the same placeholder used before the query. The coverage
     * rule here is repeated in setRadioState, so a change to one must be mirrored in the other.
     */
    private void refreshView() {
        if (blance < 0) {
            pay_left.setText("--");
        } else {
            pay_left.setText("￥" + ToolUtils.keepDecimal(blance,2));
        }
        // Card payment is allowed only when the balance covers the cost, for example balance 20.00
        // against cost 20.00. Alipay does not depend on the card balance, so it stays enabled.
        if (payMethod == PAY_CARDPAY && blance < cost) {
            pay_next_button.setEnabled(false);
            pay_warning.setVisibility(View.VISIBLE);
        } else {
            pay_warning.setVisibility(View.GONE);
            pay_next_button.setEnabled(true);
        }
    }

    /**
     * 下一步支付
     */
    private void goPayMethod() {
        // Any other value makes the click do nothing.
        if (payMethod == PAY_CARDPAY) {
            medCardPayHttp();//请求就诊卡支付
        } else if (payMethod == PAY_ALIPAY) {
            aliPayHttp();//请求支付宝支付
        }
    }

    /**
     * 请求就诊卡支付
     */
    private void medCardPayHttp() {
        // Every identifier is sent, with an empty string when it is missing; note that patId
        // travels under the key regId.
        showProgressDialog(PayOnlineActivity.this, "正在支付，请稍候。。。");
        JSONObject uJson = new JSONObject();
        // Request code 4104 with an empty JSON object builds the payment URL.
        String urlString = UrlConfig.getRequestUrl(PayOnlineActivity.this, 4104, uJson);

        RequestParams params = new RequestParams();
        params.put("regId", Handler_String.isEmpty(patId) ? "" : patId);
        params.put("cardNo", Handler_String.isEmpty(cardNo) ? "" : cardNo);
        params.put("bId", Handler_String.isEmpty(bId) ? "" : bId);
        params.put("targId", Handler_String.isEmpty(targId) ? "" : targId);
        params.put("index", Handler_String.isEmpty(index) ? "" : index);
        params.put("paySeq", Handler_String.isEmpty(paySeq) ? "" : paySeq);
        params.put("businessId", Handler_String.isEmpty(businessId) ? "" : businessId);


        CloudUtils.sendPostRequest(urlString, params, null, false, PayOnlineActivity.this, new JsonResultHandler() {
            @InjectHttpOk
            private void success(ResponseEntity ret) {
                cancelProgressDialog();
                // A response can arrive through the success callback and still carry a failed
                // result; only isSuccessResult leads to the success screen.
                if (ret.isSuccessResult()) {
                    displaySuccess("充值卡");
                } else {
                    // Shows the server message, or a fixed failure text when it is empty; the
                    // failure callback below does the same.
                    MessageNewUtils.showMessageCustom(PayOnlineActivity.this, Handler_String.isEmpty(ret.getMessage()) ? "支付失败" : ret.getMessage(), 4);
                }
            }

            @InjectHttpErr
            private void fail(ResponseEntity ret) {
                cancelProgressDialog();
                MessageNewUtils.showMessageCustom(PayOnlineActivity.this, Handler_String.isEmpty(ret.getMessage()) ? "支付失败" : ret.getMessage(), 4);
            }
        });
    }

    /**
     * 请求支付宝支付
     */
    private void aliPayHttp() {
        // Only order creation is started here; each later step is triggered from the previous
        // step's success callback.
        createOrderHttp();
    }

    /**
     * The what value that tags the PayTask result message; mHandler acts only on this value.
     */
    private static final int RQF_PAY = 1;

    //创建订单 http
    private void createOrderHttp() {
        showProgressDialog(PayOnlineActivity.this, "正在创建订单，请稍候...");
        JSONObject uJson = new JSONObject();
        // business=reg goes into the URL built for code 4098, while businessId is posted as bId
        // and is left out when empty.
        JsonUtils.put(uJson, "business", "reg");
        String urlString = UrlConfig.getRequestUrl(PayOnlineActivity.this, 4098, uJson);
        RequestParams params = new RequestParams();
        if (!Handler_String.isEmpty(businessId)) {
            params.put("bId", businessId);
        }

        CloudUtils.sendPostRequest(urlString, params, null, false, PayOnlineActivity.this, new JsonResultHandler() {
            @InjectHttpOk
            protected void onsuccess(ResponseEntity ret) {
                cancelProgressDialog();
                JSONObject response = ret.getResponse();

                if (ret.isSuccessResult()) {
                    // Stored in a field because getOrderSignatureHttp reads it. A missing or
                    // non-positive id stops the chain with an order-creation error.
                    orderId = JsonUtils.getLong(response, "orderId");
                    if (orderId <= 0) {
                        MessageUtils.showMessage(PayOnlineActivity.this, "创建订单失败");
                    } else {
                        getOrderSignatureHttp();//获取订单签名
                    }
                } else {
                    String msg = JsonUtils.getStr(response, "msg");
                    msg = Handler_String.isEmpty(msg) ? "网络请求失败" : msg;
                    MessageUtils.showMessage(PayOnlineActivity.this, msg);
                }
            }

            @InjectHttpErr
            protected void onfail(ResponseEntity ret) {
                cancelProgressDialog();
                String msg = JsonUtils.getStr(ret.getResponse(), "msg");
                msg = Handler_String.isEmpty(msg) ? "网络请求失败" : msg;
                MessageUtils.showMessage(PayOnlineActivity.this, msg);
            }
        });
    }

    /**
     * Set only from a successful order creation; the signature request runs only after this holds
     * a positive value.
     */
    private long orderId;

    //获取支付签名 http
    private void getOrderSignatureHttp() {
        showProgressDialog(PayOnlineActivity.this, "正在获取支付签名，请稍候...");
        JSONObject uJson = new JSONObject();
        // payChannel=alipay goes into the URL for code 4102, and the order id is posted as its
        // decimal string, e.g. 1234 becomes "1234".
        JsonUtils.put(uJson, "payChannel", "alipay");
        String urlString = UrlConfig.getRequestUrl(PayOnlineActivity.this, 4102, uJson);
        RequestParams params = new RequestParams();
        params.put("oId", orderId + "");

        CloudUtils.sendPostRequest(urlString, params, null, false, PayOnlineActivity.this, new JsonResultHandler() {
            @InjectHttpOk
            protected void onsuccess(ResponseEntity ret) {
                cancelProgressDialog();
                JSONObject response = ret.getResponse();
                if (ret.isSuccessResult()) {
                    // sign has to be stored before startAliPay, because payRunnable reads this
                    // field on its worker thread.
                    sign = JsonUtils.getStr(response, "sign");
                    startAliPay();//调用支付宝支付
                } else {
                    String msg = JsonUtils.getStr(response, "msg");
                    msg = Handler_String.isEmpty(msg) ? "网络请求失败" : msg;
                    MessageUtils.showMessage(PayOnlineActivity.this, msg);
                }
            }

            @InjectHttpErr
            protected void onfail(ResponseEntity ret) {
                cancelProgressDialog();
                String msg = JsonUtils.getStr(ret.getResponse(), "msg");
                msg = Handler_String.isEmpty(msg) ? "网络请求失败" : msg;
                MessageUtils.showMessage(PayOnlineActivity.this, msg);
            }
        });
    }

    /**
     * Order string returned by the signature request and passed as-is to PayTask.pay.
     */
    private String sign;

    //调用支付宝插件
    private void startAliPay() {
        // Checks whether the Alipay app package is installed; if not, the user is asked to install
        // it and no payment is attempted.
        if (AppConfig.checkBrowser(PayOnlineActivity.this, "com.eg.android.AlipayGphone")) {
            // A new Handler is created for each attempt before the thread starts, so payRunnable
            // always finds mHandler set. new Handler() binds to the looper of the thread that runs
            // startAliPay, and the result is handled on that thread.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // msg.obj is the raw string returned by PayTask.pay, and Result parses the
                    // status out of it.
                    Result result = new Result((String) msg.obj);

                    switch (msg.what) {
                        case RQF_PAY: {
                            if (result.getResultStatus() == null) {
                                break;
                            }

                            // 9000 opens the success screen and 8000 and 4000 each show a message;
                            // a null status or any other status does nothing.
                            if (result.getResultStatus().equals("9000")) {
                                displaySuccess("支付宝");
                            } else if (result.getResultStatus().equals("8000")) {
                                MessageUtils.showMessage(PayOnlineActivity.this,
                                        "支付宝正在处理中");
                            } else if (result.getResultStatus().equals("4000")) {
                                MessageUtils.showMessage(PayOnlineActivity.this,
                                        "支付宝支付失败");
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            };

            // pay returns only once a result string is available, so it runs on its own thread and
            // reports back through mHandler.
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            MessageUtils.showMessage(PayOnlineActivity.this, "请安装支付宝之后再进行支付");
        }
    }

    /**
     * The only two values payMethod takes: setRadioState maps the first radio button to card
     * payment and the second to Alipay.
     */
    private static final int PAY_ALIPAY = 1;
    private static final int PAY_CARDPAY = 2;
    private String payMethodName;

    /**
     * The payChannel parameter is a display label. The caller's label
     * goes into the success screen's pay-method text.
     */
    private void displaySuccess(String payChannel) {
        // The caller's label goes inside the full-width parentheses, e.g. "支付宝" gives 掌上医院支付（支付宝）.
        payMethodName = "掌上医院支付（" + payChannel + "）";
        JSONObject data = new JSONObject();
        JsonUtils.put(data, "targId", targId);
        JsonUtils.put(data, "time", Handler_Time.formatCurTime());//时间
        // Unlike the on-screen ￥ text, the cost passed on here is formatted with keepDecimal to
        // two places.
        JsonUtils.put(data, "cost", ToolUtils.keepDecimal(cost,2));// 费用
        JsonUtils.put(data, "payMethod", payMethodName);//支付方式
        // The success screen is opened before RegisterPayEvent is posted and this activity
        // finishes, so the payment screen is gone once the success screen shows; onDestroy then
        // unregisters from the bus.
        openActivity(makeStyle(RegPaySuccessActivity.class, 0, "支付成功", "back", "返回", null, "首页"), data.toString());
        eventBus.post(new RegisterPayEvent());
        finish();
    }

    /**
     * Assigned in startAliPay before payRunnable starts; it receives the PayTask result message.
     */
    Handler mHandler;

    /**
     * 在子线程中调用支付宝支付，结果交给mHandler处理
     */
    Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(PayOnlineActivity.this);
            // 调用支付接口，获取支付结果
            String result = alipay.pay(sign);

            // what=RQF_PAY selects the payment branch in handleMessage; obj carries the result
            // string that Result parses.
            Message msg = new Message();
            msg.what = RQF_PAY;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Keeps the two radio buttons exclusive, records the method and applies the same rule as
     * refreshView. For example, with a balance of 15 against a cost of 20, choosing card payment
     * disables the button and shows the warning, while choosing Alipay enables the button. Before
     * the balance query returns, blance is 0, so card payment stays blocked for any positive cost.
     */
    private void setRadioState(boolean isSelectFirst, boolean isSelectSec) {
        pay_online_medcard.setChecked(isSelectFirst);
        pay_online_alipay.setChecked(isSelectSec);
        payMethod = isSelectFirst ? PAY_CARDPAY : PAY_ALIPAY;
        if (isSelectFirst) {
            if (blance < cost) {
                pay_next_button.setEnabled(false);
                pay_warning.setVisibility(View.VISIBLE);
            } else {
                pay_warning.setVisibility(View.GONE);
                pay_next_button.setEnabled(true);
            }
        } else {
            pay_warning.setVisibility(View.GONE);
            pay_next_button.setEnabled(true);
        }
    }

    @Override
    protected void clickRightButton(View button) {
        super.clickRightButton(button);
        CommonManager.gotoMain(this);

    }

    /**
     * Adds the event's amount to the current balance, e.g. 15.00 plus a 10.00 top-up gives 25.00,
     * then re-checks whether card payment is covered.
     */
    public void onEventMainThread(AliPayEvent event) {
        blance += event.getMoney();
        refreshView();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in renderContentView.
        eventBus.unregister(this);
        super.onDestroy();
    }

}
