/*
 * One payment sub-order: its id, subject, time and amount, plus its charge lines. parseToList
 * reads the outer "items" array, and each entry's own "items" array holds its FeeChildItemObj
 * lines, so the JSON nests "items" two levels deep.
 */
package com.wellebex.gxqrmyy.activity.selfpayment.entity;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缴费 子订单（一组收费项目）
 * */
public class FeeChildObj {
	private String orderId, subject, orderTime;
	private float amount;
	private List<FeeChildItemObj> items;

	public String getOrderId() {
		return orderId;
	}
	public String getSubject() {
		return subject;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public float getAmount() {
		return amount;
	}
	public List<FeeChildItemObj> getItems() {
		return items;
	}

	/** Reads the array under "items"; never returns null. */
	public static List<FeeChildObj> parseToList(JSONObject json) {
		List<FeeChildObj> list = new ArrayList<FeeChildObj>();
		JSONArray array = JsonUtils.getJsonArray(json, "items");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new FeeChildObj(array.optJSONObject(i)));
		}
		return list;
	}

	public FeeChildObj(JSONObject json) {
		orderId = JsonUtils.getStr(json, "orderId");
		subject = JsonUtils.getStr(json, "subject");
		orderTime = JsonUtils.getStr(json, "orderTime");
		amount = JsonUtils.getFloat(json, "amount");
		// Example: {"items":[{"orderId":"A","items":[{...},{...}]}]} gives one FeeChildObj whose
		// list holds two charge lines.
		items = FeeChildItemObj.parseToList(json);
	}
}
