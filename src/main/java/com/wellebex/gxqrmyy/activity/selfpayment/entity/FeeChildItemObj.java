/*
 * One charge line (name, quantity, unit cost and line total) read from a JSON object. parseToList
 * builds one of these for each entry of an "items" array.
 */
package com.wellebex.gxqrmyy.activity.selfpayment.entity;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缴费明细 收费项目
 * */
public class FeeChildItemObj {
	private String itemName, quantity;
	private float itemCost, itemTotal;

	public String getItemName() {
		return itemName;
	}
	public String getQuantity() {
		return quantity;
	}
	public float getItemCost() {
		return itemCost;
	}
	public float getItemTotal() {
		return itemTotal;
	}

	/** Reads the array under "items"; never returns null. */
	public static List<FeeChildItemObj> parseToList(JSONObject json) {
		List<FeeChildItemObj> list = new ArrayList<FeeChildItemObj>();
		JSONArray array = JsonUtils.getJsonArray(json, "items");
		// A missing array gives an empty list; each element is read with optJSONObject.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new FeeChildItemObj(array.optJSONObject(i)));
		}
		return list;
	}

	public FeeChildItemObj(JSONObject json) {
		itemName = JsonUtils.getStr(json, "itemName");
		// Quantity stays as the text from the reply, while cost and total are read as floats.
		quantity = JsonUtils.getStr(json, "quantity");
		itemCost = JsonUtils.getFloat(json, "itemCost");
		itemTotal = JsonUtils.getFloat(json, "itemTotal");
	}
}
