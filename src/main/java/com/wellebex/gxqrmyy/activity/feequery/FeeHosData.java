/*
 * Holds one record of nine string fields, most prefixed "hos" plus "age". It is built from a JSON
 * object and written back with exactly the same keys, so the two conversions are inverses.
 * parseToList turns the "items" array of a response object into a list of these records, one per
 * element, in array order. No value is parsed as a number or date, and each field stays the string
 * JsonUtils.getStr returns.
 */
package com.wellebex.gxqrmyy.activity.feequery;

import com.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeeHosData implements Serializable {

	/**
	 * Same value as in FeeDoorData; the two classes serialize separately, so the shared number
	 * does not mix their data.
	 */
	private static final long serialVersionUID = 9109334948072839909L;

	private String hosNo;
	private String hosInDate;
	private String hosDays;
	private String hosDeptName;
	private String hosAmount;
	private String hosSelfPayAmount;
	private String hosDeposit;
	/**
	 * The key is spelled "hosBlance" in both the JSON constructor and toJson; changing it in one
	 * place only would break the round trip.
	 */
	private String hosBlance;
	private String age;

	public FeeHosData() {
	}

	/**
	 * Reads the nine keys; any other keys in the object are ignored.
	 */
	public FeeHosData(JSONObject json) {
		hosNo = JsonUtils.getStr(json, "hosNo");
		hosInDate = JsonUtils.getStr(json, "hosInDate");
		hosDays = JsonUtils.getStr(json, "hosDays");
		hosDeptName = JsonUtils.getStr(json, "hosDeptName");
		hosAmount = JsonUtils.getStr(json, "hosAmount");
		hosSelfPayAmount = JsonUtils.getStr(json, "hosSelfPayAmount");
		hosDeposit = JsonUtils.getStr(json, "hosDeposit");
		hosBlance = JsonUtils.getStr(json, "hosBlance");
		age = JsonUtils.getStr(json, "age");
	}

	/**
	 * Uses the same nine keys as the JSON constructor, so passing the result back to that
	 * constructor gives an equal set of fields.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "hosNo", hosNo);
		JsonUtils.put(json, "hosInDate", hosInDate);
		JsonUtils.put(json, "hosDays", hosDays);
		JsonUtils.put(json, "hosDeptName", hosDeptName);
		JsonUtils.put(json, "hosAmount", hosAmount);
		JsonUtils.put(json, "hosSelfPayAmount", hosSelfPayAmount);
		JsonUtils.put(json, "hosDeposit", hosDeposit);
		JsonUtils.put(json, "hosBlance", hosBlance);
		JsonUtils.put(json, "age", age);
		return json;
	}

	/**
	 * json转存list,
	 * 
	 * @param json
	 * @return
	 */
	public static List<FeeHosData> parseToList(JSONObject json) {
		// Always returns a list and never null; a missing "items" array gives an empty list.
		List<FeeHosData> list = new ArrayList<FeeHosData>();

		JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
		if (jsonArray == null)
			return list;

		for (int i = 0; i < jsonArray.length(); i++) {
			// Each element is cast to JSONObject, so an element of any other type throws
			// ClassCastException and stops the whole parse.
			JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			FeeHosData feeHosData = new FeeHosData(jsonObject);
			list.add(feeHosData);
		}
		return list;
	}

	public String getHosNo() {
		return hosNo;
	}

	public void setHosNo(String hosNo) {
		this.hosNo = hosNo;
	}

	public String getHosInDate() {
		return hosInDate;
	}

	public void setHosInDate(String hosInDate) {
		this.hosInDate = hosInDate;
	}

	public String getHosDays() {
		return hosDays;
	}

	public void setHosDays(String hosDays) {
		this.hosDays = hosDays;
	}

	public String getHosDeptName() {
		return hosDeptName;
	}

	public void setHosDeptName(String hosDeptName) {
		this.hosDeptName = hosDeptName;
	}

	public String getHosAmount() {
		return hosAmount;
	}

	public void setHosAmount(String hosAmount) {
		this.hosAmount = hosAmount;
	}

	public String getHosSelfPayAmount() {
		return hosSelfPayAmount;
	}

	public void setHosSelfPayAmount(String hosSelfPayAmount) {
		this.hosSelfPayAmount = hosSelfPayAmount;
	}

	public String getHosDeposit() {
		return hosDeposit;
	}

	public void setHosDeposit(String hosDeposit) {
		this.hosDeposit = hosDeposit;
	}

	public String getHosBlance() {
		return hosBlance;
	}

	public void setHosBlance(String hosBlance) {
		this.hosBlance = hosBlance;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

}
