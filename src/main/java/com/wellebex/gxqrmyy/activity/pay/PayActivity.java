/*
 * Shows a booked registration's details from the JSON the screen opens with, then pays for it
 * through the Alipay SDK. renderContentView fills the views, stores the registration id, and
 * collects a summary into jsonpay. pay posts the id to get an order id, checks that the Alipay app
 * is installed, then calls getSign. getSign fetches a server-signed order string and pays it on a
 * worker thread. The result comes back through mHandler on the UI thread, which shows a status
 * message or opens the success screen. Static helpers can also build and sign an order string
 * locally.
 */
package com.wellebex.gxqrmyy.activity.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_System;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.regtoday.TPaySuccessActivity;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.BaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {
	/**
	 * Set from data "id" in renderContentView and sent as "id" by pay, so pay only has a real id
	 * after rendering.
	 */
	private String regId = "";
	/**
	 * Overwritten by the first response in pay just before getSign is called with it.
	 */
	private String orderId = "";// 从服务器获取
	// 商户PID
	public static final String PARTNER = "YOUR_PARTNER_ID";
	// 商户收款账号
	public static final String SELLER = "YOUR_SELLER_ACCOUNT";
	// 商户私钥，pkcs8格式
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	// 支付宝公钥
	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
	/**
	 * Tags messages from the payment thread; mHandler ignores any other what value.
	 */
	private static final int RQF_PAY = 1;
	private JSONObject data;
	/**
	 * Summary of the booking filled in renderContentView and passed as a string to
	 * TPaySuccessActivity when payment reports status 9000.
	 */
	private JSONObject jsonpay;
	/**
	 * Collects the names of all installed packages and checks for an exact match; a null package
	 * list yields false.
	 */
	private boolean isAvilible(Context context, String packageName) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		// 用于存储所有已安装程序的包名
		List<String> pName = new ArrayList<String>();
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
		return pName.contains(packageName);
	}
	/**
	 * The View argument is not read. It starts a chain of two requests: this one creates the
	 * order, and getSign signs it.
	 */
	public void pay(View v)
	{

		JSONObject urlParam = new JSONObject();
		JsonUtils.put(urlParam, "id", regId);
		String reqUrl = UrlConfig.getRequestUrl(mThis, 1, urlParam);

		CloudUtils.sendPostRequest(reqUrl, true, mThis, new JsonResultHandler() {

			@InjectHttpOk
			private void success(ResponseEntity entity) 
			{
				if(entity.isSuccessResult()){
					// The installed-app check runs only after the server call succeeded, so the
					// order id is already created when it fails.
					if (isAvilible(mThis, "com.eg.android.AlipayGphone")) {
						JSONObject jsonData = entity.getResponse();
						orderId = JsonUtils.getStr(jsonData, "orderId");
						
						getSign(orderId);
					} else {
						MessageUtils.showMessage(PayActivity.this, "请安装支付宝");
					}
				}else{
					// A response that arrived but was not marked successful.
					MessageUtils.showMessage(PayActivity.this, "支付失败");
				}
			}
			@InjectHttpErr
			private void fail(ResponseEntity entity){
				// Transport-level failure, as opposed to the server's own failure result above.
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	
	}
	/**
	 * Requests the signed order string for orderId and hands it to the payment SDK without
	 * changing it.
	 */
	public void getSign(String orderId)
	{
		JSONObject urlParam = new JSONObject();
		JsonUtils.put(urlParam, "oId", orderId);
		String reqUrl = UrlConfig.getRequestUrl(mThis, 17, urlParam);
		CloudUtils.sendPostRequest(reqUrl, true, mThis, new JsonResultHandler() {

			@InjectHttpOk
			private void success(ResponseEntity entity) 
			{
				if(entity.isSuccessResult()){
					JSONObject jsonData = entity.getResponse();
					String orderInfo = JsonUtils.getStr(jsonData, "sign");
					// A null, empty or all-whitespace sign field is treated as bad server data and
					// no payment starts.
					if(orderInfo!=null&&orderInfo.trim().length()!= 0){
						// 服务器返回的已签名订单信息，直接发起支付
				        new Thread(){
				            @Override
				            public void run() {
				                PayTask alipay = new PayTask(PayActivity.this);
				                String result = alipay.pay(orderInfo);
				                Message msg = new Message();
				                msg.what = RQF_PAY;
				                msg.obj = result;
				                mHandler.sendMessage(msg);
				            }
				        }.start();
					}else{
						MessageUtils.showMessage(PayActivity.this, "服务器数据异常，请重试或联系客服人员");
					}
				}else{
					MessageUtils.showMessage(PayActivity.this, "支付失败");
				}
			}
			
			@InjectHttpErr
			private void fail(ResponseEntity entity){
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}
	
	/**
	 * Shows the payment SDK's version string as a message.
	 */
	public void getSDKVersion() {
	        PayTask payTask = new PayTask(this);
	        String version = payTask.getVersion();
	        MessageUtils.showMessage(mThis, version);
	    }
		 // 构造订单信息
	    public static String getOrderInfo(String subject, String body, String price) {

	        // 签约合作者身份ID
	        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

	        // 签约卖家支付宝账号
	        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

	        // 商户网站唯一订单号
	        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

	        // 商品名称
	        orderInfo += "&subject=" + "\"" + subject + "\"";

	        // 商品详情
	        orderInfo += "&body=" + "\"" + body + "\"";

	        // 商品金额
	        orderInfo += "&total_fee=" + "\"" + price + "\"";

	        // 服务器异步通知页面路径
	        orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm" + "\"";

	        // 接口名称， 固定值
	        orderInfo += "&service=\"mobile.securitypay.pay\"";

	        // 支付类型， 固定值
	        orderInfo += "&payment_type=\"1\"";

	        // 参数编码， 固定值
	        orderInfo += "&_input_charset=\"utf-8\"";

	        // 设置未付款交易的超时时间，30分钟
	        orderInfo += "&it_b_pay=\"30m\"";

	        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
	        orderInfo += "&show_url=\"m.alipay.com\"";

	        // Each value is wrapped in double quotes and joined with &, in the key="value" form
	        // that getSignType's fragment also uses.
	        return orderInfo;
	    }

	    /**
	     * get the out_trade_no for an order. 生成商户订单号
	     * 
	     */
	    public static String getOutTradeNo() {
	        // Builds a 10-digit month-day-hour-minute-second stamp, appends a random int and keeps
	        // at most 15 characters. For example, "0315142530" + 123456789 gives
	        // "031514253012345". A negative draw keeps its minus sign: "0315142530" + -42 gives
	        // "0315142530-42", 13 characters, kept whole.
	        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
	                Locale.getDefault());
	        Date date = new Date();
	        String key = format.format(date);

	        Random r = new Random();
	        key = key + r.nextInt();
	        // Math.min keeps substring in range when the joined key is shorter than 15 characters.
	        key = key.substring(0, Math.min(15, key.length()));
	        return key;
	    }

	    /**
	     * sign the order info. 对订单信息进行签名
	     * 
	     * @param content
	     *            待签名订单信息
	     */
	    public static String sign(String content) {
	        // Signs with the RSA_PRIVATE constant through the Rsa helper.
	        return Rsa.sign(content, RSA_PRIVATE);
	    }

	    /**
	     * get the sign type we use. 获取签名方式
	     * 
	     */
	    public static String getSignType() {
	        // Returns a ready key="value" fragment rather than the bare type name.
	        return "sign_type=\"RSA\"";
	    }
	   /**
	    * Created with the activity, so it handles messages on the UI thread where views and
	    * activity calls are allowed.
	    */
	   private Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            // Parsed before the switch, even for messages that are not RQF_PAY.
	            Result result = new Result((String) msg.obj);
	            switch (msg.what) {
	            case RQF_PAY:
	                // A null status ends handling silently.
	                if (result.resultStatus!=null) {
	                    // On success it logs an analytics event named after the UMENG_CHANNEL
	                    // metadata plus "_Pay", opens the success screen with jsonpay and
	                    // finishes, so Back does not return to this page.
	                    if(result.resultStatus.equals("9000")){
	                        // "9000"代表支付成功
	                        MobclickAgent.onEvent(PayActivity.this,Handler_System.getAppMetaData("UMENG_CHANNEL")+"_Pay");
	                        openActivity(makeStyle(TPaySuccessActivity.class, 0, "预约挂号", null, null, null, null), jsonpay.toString());
	                        
	                        finish();
	                        break;
	                    } else if(result.resultStatus.equals("8000")){
	                        MessageUtils.showMessage(PayActivity.this, "支付宝正在处理中");
	                    } else if(result.resultStatus.equals("4000")){
	                        MessageUtils.showMessage(PayActivity.this, "支付宝支付失败");
	                    } else if("6001".equals(result.resultStatus)) {
	                        MessageUtils.showMessage(PayActivity.this, "支付已取消");
	                    }else {
	                        // 其他结果不做处理
	                    }
	                }
	                break;
	            default:
	                break;
	            }
	        }
	    };
	    



	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject jo) 
	{
		addMainView(R.layout.pay_main);
		jsonpay=new JSONObject();
		// All fields below are read from the data object taken out of jo.
		data = CommonManager.parseToData(jo);
		regId = JsonUtils.getStr(data, "id");
		JSONObject dep;
		try {
			dep = JsonUtils.getJson(data, "department");
			JSONObject doc = JsonUtils.getJson(data, "doctor");
			JSONObject expect = JsonUtils.getJson(data, "expect");
			JSONObject pat = JsonUtils.getJson(data, "patient");
			TextView pay_alert = (TextView)findViewById(R.id.tv_pay_alert);
			TextView certificate = (TextView) findViewById(R.id.zhifu_register_id_text);
			TextView department = (TextView) findViewById(R.id.zhifu_register_department_text);
			TextView doctor = (TextView) findViewById(R.id.zhifu_register_zj_text);
			TextView time = (TextView) findViewById(R.id.zhifu_register_time_text);
			TextView num = (TextView) findViewById(R.id.zhifu_register_num_text);
			TextView patient = (TextView) findViewById(R.id.zhifu_register_name_text);
			TextView createTime = (TextView) findViewById(R.id.zhifu_register_buy_time_text);
			TextView money = (TextView) findViewById(R.id.all_money_text);
			TextView extraFee = (TextView) findViewById(R.id.zhifu_register_buy_extra_fee_text);
			TextView fee = (TextView) findViewById(R.id.zhifu_register_buy_fee_text);
			
			String password = JsonUtils.getStr(data, "password");
			certificate.setText(password);
			
			String depname = JsonUtils.getStr(dep, "name");
			department.setText(depname);
			
			String docname = JsonUtils.getStr(doc, "name");
			doctor.setText(docname);
			// A missing or empty doctor name is shown as "未定", but jsonpay still gets the raw
			// value.
			if(docname==null||"".equals(docname)){
				doctor.setText("未定");
			}
			// Only same-day registrations replace the alert text with the five-minute payment
			// warning.
			if("today".equals(AppConfig.getIsRegToday(mThis))){
				pay_alert.setText("当日挂号请于5分钟之内进行支付，否则将予以退号处理");
			}
			String date = JsonUtils.getStr(expect, "date");
			String timeSlot = JsonUtils.getStr(expect, "time");
				if(JsonUtils.getStr(data, "shift")!=null){
					JsonUtils.getStr(data, "shift");// 时间段
				}
			// Date and time slot are joined with a space; a missing part appears as the text
			// "null".
			time.setText(date+" "+timeSlot);
			
			String index = JsonUtils.getStr(expect, "index");
			// The queue number is wrapped as "第N号", for example index 7 gives "第7号".
			num.setText("第"+index+"号");

			String pname = JsonUtils.getStr(pat, "name");
			patient.setText(pname);
			
			String createtime = JsonUtils.getStr(data, "created");
			createTime.setText(createtime);
			// serviceFee is read as an int, made into a string, then parsed as a double. -1 means
			// no fee: 5 shows "5.0元", and -1 shows "0.0元". jsonpay keeps the raw string, for
			// example "-1".
			String serviceFee = ""+JsonUtils.getInt(expect, "serviceFee");
			double serviceFeeD;
			if(Double.parseDouble(serviceFee)==-1)
			{
				serviceFeeD = 0;
			}else{
				serviceFeeD = Double.parseDouble(serviceFee);
			}
			
			extraFee.setText(serviceFeeD+ "元");
			
			String cost ;
			// A non-empty expect.cost string is used first; otherwise data.cost is used as an int.
			// For example, an empty expect.cost with data.cost 12 shows "12元" in both fee views.
			if(JsonUtils.getStr(expect, "cost")==null||"".equals(JsonUtils.getStr(expect, "cost"))){			
				cost = ""+JsonUtils.getInt(data, "cost");
			}else{
				cost = JsonUtils.getStr(expect, "cost");
			}
			money.setText(cost+ "元");
			fee.setText(cost+ "元");
			
			// These keys are what the success screen receives.
			jsonpay.put("password", password);
			jsonpay.put("depname", depname);
			jsonpay.put("date", JsonUtils.getStr(expect, "date"));
			jsonpay.put("time", JsonUtils.getStr(expect, "time"));
			jsonpay.put("index", index);
			jsonpay.put("pname", pname);
			jsonpay.put("xdtime", createtime);
			jsonpay.put("serviceFee", serviceFee);
			jsonpay.put("regFee", cost);
			jsonpay.put("docname", docname);
			
		} catch (JSONException e) {
			// On a JSONException the rest of the views and jsonpay keys stay unfilled.
			e.printStackTrace();
		}
	}

}
