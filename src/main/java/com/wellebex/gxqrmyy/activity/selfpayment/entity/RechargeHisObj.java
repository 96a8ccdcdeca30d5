/*
 * Represents one recharge history record whose six fields are all kept as text. parseToList reads
 * the items array of a response and builds one record per element, in array order. The JSON
 * constructor copies each field through JsonUtils.getStr under its own key.
 */
package com.wellebex.gxqrmyy.activity.selfpayment.entity;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值历史实体对象
 * */
public class RechargeHisObj {
	private String cardType,card_no,charge,ampleno,optime,cheque_name;

	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public String getCard_no() {
		return card_no;
	}
	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}
	public String getCharge() {
		return charge;
	}
	public void setCharge(String charge) {
		this.charge = charge;
	}
	public String getAmpleno() {
		return ampleno;
	}
	public void setAmpleno(String ampleno) {
		this.ampleno = ampleno;
	}
	public String getOptime() {
		return optime;
	}
	public void setOptime(String optime) {
		this.optime = optime;
	}
	public String getCheque_name() {
		return cheque_name;
	}
	public void setCheque_name(String cheque_name) {
		this.cheque_name = cheque_name;
	}
	@Override
	public String toString() {
		return "RechargeHisObj [cardType=" + cardType + ", card_no=" + card_no
				+ ", charge=" + charge + ", ampleno=" + ampleno + ", optime="
				+ optime + ", cheque_name=" + cheque_name + "]";
	}
	
	public static List<RechargeHisObj> parseToList(JSONObject json){
    	List<RechargeHisObj> list = new ArrayList<RechargeHisObj>();
    	JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
    	// A missing items array yields an empty list, never null, so callers can iterate the
    	// result directly.
    	if(jsonArray==null)
    		return list;
    	for (int i = 0; i < jsonArray.length(); i++) {
			// A non-object element makes the cast throw ClassCastException and aborts the whole
			// parse.
			JSONObject jsonObject = (JSONObject)jsonArray.opt(i);
			RechargeHisObj rechargeHisObj = new RechargeHisObj(jsonObject);
			list.add(rechargeHisObj);
		}
    	return list;
    }
	
	public RechargeHisObj(JSONObject json){
		cardType = JsonUtils.getStr(json, "cardType");
		card_no = JsonUtils.getStr(json, "card_no");
		// charge stays a String, so any numeric use needs parsing by the caller.
		charge = JsonUtils.getStr(json, "charge");
		ampleno = JsonUtils.getStr(json, "ampleno");
		optime = JsonUtils.getStr(json, "optime");
		cheque_name = JsonUtils.getStr(json, "cheque_name");
	}

	/**
	 * Leaves every field null, for instances filled through the setters instead of from JSON.
	 */
	public RechargeHisObj(){
		
	}
}
