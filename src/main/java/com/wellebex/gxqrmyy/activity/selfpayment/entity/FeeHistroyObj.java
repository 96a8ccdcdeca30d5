/*
 * A paid order record (order id, payment number, amount, pay and order times, and subject) read
 * field by field from JSON. parseToList maps each entry of an "items" array and gives an empty
 * list when the array is missing.
 */
package com.wellebex.gxqrmyy.activity.selfpayment.entity;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缴费历史 已支付订单
 * */
public class FeeHistroyObj {
	/**
	 * Every value except amount stays as the string the reply gave.
	 */
	private String orderId, accPayNo, payTime, orderTime, subject;
	private float amount;

	public String getOrderId() {
		return orderId;
	}
	public String getAccPayNo() {
		return accPayNo;
	}
	public float getAmount() {
		return amount;
	}
	public String getPayTime() {
		return payTime;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public String getSubject() {
		return subject;
	}

	/** Reads the array under "items"; never returns null. */
	public static List<FeeHistroyObj> parseToList(JSONObject json) {
		List<FeeHistroyObj> list = new ArrayList<FeeHistroyObj>();
		JSONArray array = JsonUtils.getJsonArray(json, "items");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new FeeHistroyObj(array.optJSONObject(i)));
		}
		return list;
	}

	public FeeHistroyObj(JSONObject json) {
		orderId = JsonUtils.getStr(json, "orderId");
		accPayNo = JsonUtils.getStr(json, "accPayNo");
		// Amount is read as a float, so a reply value of 12.30 is held as 12.3.
		amount = JsonUtils.getFloat(json, "amount");
		payTime = JsonUtils.getStr(json, "payTime");
		orderTime = JsonUtils.getStr(json, "orderTime");
		subject = JsonUtils.getStr(json, "subject");
	}
}
