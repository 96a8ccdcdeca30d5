// Billing stand-in for the Alipay SDK's PayTask: no payment is made, so pay() answers unpaid
// (resultStatus 4000, "订单支付失败") in the SDK's "resultStatus={..};memo={..};result={..}" form.
// Only a test's own call to setPaidForTest(true) makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paidForTest;

	/**
	 * The activity is ignored here, unlike the SDK, which pays through it.
	 */
	public PayTask(Activity activity) {
	}

	/** For tests only. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public String pay(String orderInfo) {
		return paidForTest ? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
				: "resultStatus={4000};memo={订单支付失败};result={}";
	}

	public String getVersion() {
		return "stand-in 1.0";
	}
}
