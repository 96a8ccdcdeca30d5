/*
 * Holds one fee entry as a set of string fields and converts it to and from JSON. An entry can
 * carry child entries under "items", but only one level deep. The JSON constructor builds its
 * children through the no-arg constructor and setters, so it never reads a child's own "items",
 * and each child's items list stays null. parseToList reads a top-level "items" array and passes
 * each element through the JSON constructor. toJson writes the same keys back, with the children
 * as an array of flat objects.
 */
package com.wellebex.gxqrmyy.activity.feequery;

import com.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeeData implements Serializable{

	private static final long serialVersionUID = 1592512934453170758L;
	
	private String itemName;
	private String itemUnitPrice;  //单价
	private String itemQuantity;  //数量
	private String itemPrice;  //总金额
	private String sortSumFees;
	private String chargeTime;
	private String name;
	private String itemNum;
	/**
	 * Holds an empty list after the JSON constructor and null after the no-arg constructor until
	 * setItems is called; toJson needs it to be non-null.
	 */
	private List<FeeData> items;  //包含费用详情下的子费用明细
	
	public FeeData () {}
	/**
	 * Reads the eight scalar keys, then any children under "items".
	 */
	public FeeData (JSONObject json) {
		itemName = JsonUtils.getStr(json, "itemName");
		itemUnitPrice = JsonUtils.getStr(json, "itemUnitPrice");
		itemQuantity = JsonUtils.getStr(json, "itemQuantity");
		itemPrice = JsonUtils.getStr(json, "itemPrice");
		sortSumFees = JsonUtils.getStr(json, "sortSumFees");
		chargeTime = JsonUtils.getStr(json, "chargeTime");
		name = JsonUtils.getStr(json, "name");
		itemNum = JsonUtils.getStr(json, "itemNum");
		// The list is created before the null check, so JSON without "items" still gives an empty
		// list and never null.
		items = new ArrayList<FeeData>();
		JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
		if (jsonArray == null) return;
		for (int i=0; i<jsonArray.length(); i++) {
			// Each element is cast straight to JSONObject, so an array element of any other type
			// throws ClassCastException.
			JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			// Children are filled field by field instead of through this constructor, which stops
			// the nesting at one level.
			FeeData feeData = new FeeData();
			feeData.setItemName(JsonUtils.getStr(jsonObject, "itemName"));
			feeData.setItemPrice(JsonUtils.getStr(jsonObject, "itemPrice"));
			feeData.setItemQuantity(JsonUtils.getStr(jsonObject, "itemQuantity"));
			feeData.setItemUnitPrice(JsonUtils.getStr(jsonObject, "itemUnitPrice"));
			feeData.setSortSumFees(JsonUtils.getStr(jsonObject, "sortSumFees"));
			feeData.setChargeTime(JsonUtils.getStr(jsonObject, "chargeTime"));
			feeData.setName(JsonUtils.getStr(jsonObject, "name"));
			feeData.setItemNum(JsonUtils.getStr(jsonObject, "itemNum"));
			items.add(feeData);
		}
	}
	
	/**
	 * Writes the same keys the JSON constructor reads, so passing the output back to that
	 * constructor restores the scalar fields and the first level of children.
	 */
	public JSONObject toJson () {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "itemName", itemName);
		JsonUtils.put(json, "itemUnitPrice", itemUnitPrice);
		JsonUtils.put(json, "itemQuantity", itemQuantity);
		JsonUtils.put(json, "itemPrice", itemPrice);
		JsonUtils.put(json, "sortSumFees", sortSumFees);
		JsonUtils.put(json, "chargeTime", chargeTime);
		JsonUtils.put(json, "name", name);
		JsonUtils.put(json, "itemNum", itemNum);
		// One JSONObject per child, in list order; for example, two children give an array of
		// length 2. Deeper children are not written.
		JSONObject[] item = new JSONObject[items.size()];
		for (int i=0; i<items.size(); i++) {
			JSONObject jsonObject = new JSONObject();
			JsonUtils.put(jsonObject, "itemName", items.get(i).getItemName());
			JsonUtils.put(jsonObject, "itemUnitPrice", items.get(i).getItemUnitPrice());
			JsonUtils.put(jsonObject, "itemQuantity", items.get(i).getItemQuantity());
			JsonUtils.put(jsonObject, "itemPrice", items.get(i).getItemPrice());
			JsonUtils.put(jsonObject, "sortSumFees", items.get(i).getSortSumFees());
			JsonUtils.put(jsonObject, "chargeTime", items.get(i).getChargeTime());
			JsonUtils.put(jsonObject, "name", items.get(i).getName());
			JsonUtils.put(jsonObject, "itemNum", items.get(i).getItemNum());
			item[i] = jsonObject;
		}
		JsonUtils.put(json, "items", item);
		return json;
	}
	
	/**
	 * json转存list,
	 * @param json
	 * @return
	 */
	public static List<FeeData> parseToList (JSONObject json) {
		// Always returns a list and never null; an absent "items" array gives an empty list.
		List<FeeData> list = new ArrayList<FeeData>();
		
		JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
		if (jsonArray == null) return list;
		
		for (int i=0; i<jsonArray.length(); i++) {
			JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			// Each element goes through the full constructor, so each top-level entry also picks
			// up its own children.
			FeeData feeData = new FeeData(jsonObject);
			list.add(feeData);
		}
		return list;
	}
	
	
	public String getItemNum() {
		return itemNum;
	}
	public void setItemNum(String itemNum) {
		this.itemNum = itemNum;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getChargeTime() {
		return chargeTime;
	}
	public void setChargeTime(String chargeTime) {
		this.chargeTime = chargeTime;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getItemUnitPrice() {
		return itemUnitPrice;
	}
	public void setItemUnitPrice(String itemUnitPrice) {
		this.itemUnitPrice = itemUnitPrice;
	}
	public String getItemQuantity() {
		return itemQuantity;
	}
	public void setItemQuantity(String itemQuantity) {
		this.itemQuantity = itemQuantity;
	}
	public String getItemPrice() {
		return itemPrice;
	}
	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}
	public String getSortSumFees() {
		return sortSumFees;
	}
	public void setSortSumFees(String sortSumFees) {
		this.sortSumFees = sortSumFees;
	}
	public List<FeeData> getItems() {
		return items;
	}
	public void setItems(List<FeeData> items) {
		this.items = items;
	}
}
