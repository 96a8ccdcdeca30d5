/*
 * Builds one first-level fee-history entry from a JSON object by reading accPayNo, amount and
 * orderTime, then turning each element of the childs array into a FeeChildObj. parseToList only
 * wraps the constructor and returns a single object, not a list.
 */
package com.wellebex.gxqrmyy.activity.selfpayment.entity;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缴费历史 一级明细列表 对象 
 * */
public class FeeListObj {
	private float amount;
	private String accPayNo,orderTime;
	private List<FeeChildObj> childs;
	
	public String getAccPayNo() {
		return accPayNo;
	}
	public void setAccPayNo(String accPayNo) {
		this.accPayNo = accPayNo;
	}
	public float getAmount() {
		return amount;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public List<FeeChildObj> getChilds() {
		return childs;
	}
	public void setChilds(List<FeeChildObj> childs) {
		this.childs = childs;
	}
	
	@Override
	public String toString() {
		return "FeeListObj [accPayNo=" + accPayNo + ", amount=" + amount
				+ ", orderTime=" + orderTime + ", childs=" + childs + "]";
	}


	public static FeeListObj parseToList(JSONObject json){
    	return new FeeListObj(json);
    }
	
	public FeeListObj(JSONObject json) {
		accPayNo = JsonUtils.getStr(json, "accPayNo");
		amount = JsonUtils.getFloat(json, "amount");
		orderTime = JsonUtils.getStr(json, "orderTime");
		
		JSONArray jsonArray = JsonUtils.getJsonArray(json, "childs");
		// When getJsonArray yields null, childs stays null rather than becoming an empty list, so
		// callers of getChilds must handle null.
		if(jsonArray==null)
			return;
		childs = new ArrayList<FeeChildObj>();
		for(int i=0;i<jsonArray.length();i++){
			// Each element is cast to JSONObject, so an element of another type makes the
			// constructor throw ClassCastException.
			JSONObject jsonObject = (JSONObject)jsonArray.opt(i);
			FeeChildObj item = new FeeChildObj(jsonObject);
			childs.add(item);
		}
	}
	
}
