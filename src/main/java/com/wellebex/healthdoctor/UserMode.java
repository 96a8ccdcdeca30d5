/*
 * Holds one patient row parsed from a server response, and both lists in PatientList are built
 * from it. The two static parsers differ only in the array they read, hsItems or pdItems, and each
 * returns an empty list when that array is missing. The constructor copies five string fields out
 * of each entry.
 */
package com.wellebex.healthdoctor;

import com.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMode implements Serializable{
	
	 String PatId;
	 String Phone;
	 String Url;
	 String PatientName;
	 String Sex;
	 
	
	
	public static List<UserMode> parseHSUserListData(JSONObject json) {
		List<UserMode> listUserMode = new ArrayList<UserMode>();
		JSONArray jsonArray = JsonUtils.getJsonArray(json, "hsItems");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// Entries are read in array order, so the list keeps the server's order.
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				UserMode data = new UserMode(jsonObject);
				listUserMode.add(data);
			}
			return listUserMode;
		} else {
			return listUserMode;
		}
	}
	
	
	public static List<UserMode> parseZWBUserListData(JSONObject json) {
		List<UserMode> listUserMode = new ArrayList<UserMode>();
		JSONArray jsonArray = JsonUtils.getJsonArray(json, "pdItems");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				UserMode data = new UserMode(jsonObject);
				listUserMode.add(data);
			}
			return listUserMode;
		} else {
			return listUserMode;
		}
	}
	public UserMode(JSONObject json) {
		  PatId = JsonUtils.getStr(json, "patId");
		  Phone = JsonUtils.getStr(json, "phone");
		  // Url is the field PatientList opens in MyCheckPeople when an item on the second tab is
		  // tapped.
		  Url = JsonUtils.getStr(json, "zwbRptHisUrl");
		  PatientName = JsonUtils.getStr(json, "patientName");
		  Sex = JsonUtils.getStr(json, "sex");
	}
	
	
	
	
	
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getPatId() {
		return PatId;
	}
	public void setPatId(String patId) {
		PatId = patId;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public String getPatientName() {
		return PatientName;
	}
	public void setPatientName(String patientName) {
		PatientName = patientName;
	}

}
