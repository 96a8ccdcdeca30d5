/*
 * Holds one fee record as six string fields: recipeNo, itemPrice, docName, deptName, payTime and
 * sortSumFees. The record is built from a JSON object and written back with the same keys, so the
 * two conversions are inverses of each other for these fields. parseToList turns the "items" array
 * of a response object into a list of these records, one per element, in array order. No field is
 * checked or converted, and every value stays whatever string JsonUtils.getStr returns.
 */
package com.wellebex.gxqrmyy.activity.feequery;

import com.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeeDoorData implements Serializable {

	private static final long serialVersionUID = 9109334948072839909L;

	private String recipeNo;
	private String itemPrice;
	private String docName;
	private String deptName;
	private String payTime;
	private String sortSumFees;

	public FeeDoorData() {
	}

	/**
	 * Reads the six keys; any other keys in the object are ignored.
	 */
	public FeeDoorData(JSONObject json) {
		recipeNo = JsonUtils.getStr(json, "recipeNo");
		itemPrice = JsonUtils.getStr(json, "itemPrice");
		docName = JsonUtils.getStr(json, "docName");
		deptName = JsonUtils.getStr(json, "deptName");
		payTime = JsonUtils.getStr(json, "payTime");
		sortSumFees = JsonUtils.getStr(json, "sortSumFees");
	}

	/**
	 * Uses the same six keys as the JSON constructor, so feeding the result back to it gives an
	 * equal set of fields.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "recipeNo", recipeNo);
		JsonUtils.put(json, "itemPrice", itemPrice);
		JsonUtils.put(json, "docName", docName);
		JsonUtils.put(json, "deptName", deptName);
		JsonUtils.put(json, "payTime", payTime);
		JsonUtils.put(json, "sortSumFees", sortSumFees);
		return json;
	}

	/**
	 * json转存list,
	 * 
	 * @param json
	 * @return
	 */
	public static List<FeeDoorData> parseToList(JSONObject json) {
		// Always returns a list and never null; a missing "items" array gives an empty list.
		List<FeeDoorData> list = new ArrayList<FeeDoorData>();

		JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
		if (jsonArray == null)
			return list;

		for (int i = 0; i < jsonArray.length(); i++) {
			// Each element is cast to JSONObject, so an element of any other type throws
			// ClassCastException.
			JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			FeeDoorData feeDoorData = new FeeDoorData(jsonObject);
			list.add(feeDoorData);
		}
		return list;
	}

	public String getRecipeNo() {
		return recipeNo;
	}

	public void setRecipeNo(String recipeNo) {
		this.recipeNo = recipeNo;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getSortSumFees() {
		return sortSumFees;
	}

	public void setSortSumFees(String sortSumFees) {
		this.sortSumFees = sortSumFees;
	}

}
