/*
 * Holds one queue entry for the reminder list, built from one element of a server response.
 * parseCellListData walks the items array and builds one entry per element through the JSON
 * constructor. That constructor pulls values from nested objects and leaves a field at its default
 * when its object is missing. The getters and setters give plain access to the fields.
 */
package com.wellebex.gxqrmyy.activity.cellsystem;

import com.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCellListData implements Serializable {
	private static final long serialVersionUID = 3007192544487573045L;
	private String dep;
	private String curName;
	private int curNnumber;
	private int rmindNumber;
	/**
	 * 1 when the entry came with a reminder record, otherwise 0.
	 */
	private int isClock;
	private int number;
	private int queueId;
	private int cellState; // 状态 : 0:暂停 1:等待 2:准备 3:受理 4:完成 5:放弃 6:退号
	private String queueStatusDesc;

	public MyCellListData() {
	}

	public MyCellListData(JSONObject json) {
		queueId = JsonUtils.getInt(json, "id");
		JSONObject notifyJson = JsonUtils.getJson(json, "notifyRecord");
		// Whether notifyRecord is present alone decides isClock; its num becomes the reminder
		// number.
		if (notifyJson != null) {
			rmindNumber = JsonUtils.getInt(notifyJson, "num");
			isClock = 1;
		} else {
			isClock = 0;
		}
		JSONObject depJson = JsonUtils.getJson(json, "department");
		if (depJson != null) {
			dep = JsonUtils.getStr(depJson, "name");
		}
		// A missing nested object leaves its fields at null or 0, e.g. no currentRecord gives a
		// current number of 0.
		JSONObject curNnumberJson = JsonUtils.getJson(json, "currentRecord");
		if (curNnumberJson != null) {
			curNnumber = JsonUtils.getInt(curNnumberJson, "num");
		}
		JSONObject patientRecordJson = JsonUtils.getJson(json,
				"patientRecord");
		if (patientRecordJson != null) {
			cellState = JsonUtils.getInt(patientRecordJson, "status");
			number = JsonUtils.getInt(patientRecordJson, "num");
			queueStatusDesc = JsonUtils.getStr(patientRecordJson, "queueStatusDesc");
		}
		// The patient object is read from inside patientRecord.
		JSONObject patient = JsonUtils.getJson(patientRecordJson, "patient");
		if (patient != null) {
			curName = JsonUtils.getStr(patient, "name");
		}
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		return json;
	}

	public static List<MyCellListData> parseCellListData(JSONObject json) {
		JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
		List<MyCellListData> data = new ArrayList<MyCellListData>();
		// A missing or empty items array gives an empty list, never null, which the list screen
		// relies on when it checks the size.
		if (jsonArray != null && jsonArray.length() != 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element is cast to JSONObject, so an element that is not an object throws
				// ClassCastException.
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				MyCellListData cellData = new MyCellListData(jsonObject);
				data.add(cellData);
			}
		}
		return data;
	}

	public String getDep() {
		return dep;
	}

	public void setDep(String dep) {
		this.dep = dep;
	}

	public String getCurName() {
		return curName;
	}

	public void setCurName(String curName) {
		this.curName = curName;
	}

	public int getCurNnumber() {
		return curNnumber;
	}

	public void setCurNnumber(int curNnumber) {
		this.curNnumber = curNnumber;
	}

	public int getRmindNumber() {
		return rmindNumber;
	}

	public void setRmindNumber(int rmindNumber) {
		this.rmindNumber = rmindNumber;
	}

	public int getIsClock() {
		return isClock;
	}

	public void setIsClock(int isClock) {
		this.isClock = isClock;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getCellState() {
		return cellState;
	}

	public void setCellState(int cellState) {
		this.cellState = cellState;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getQueueId() {
		return queueId;
	}

	public void setQueueId(int queueId) {
		this.queueId = queueId;
	}

	public String getQueueStatusDesc() {
		return queueStatusDesc;
	}

	public void setQueueStatusDesc(String queueStatusDesc) {
		this.queueStatusDesc = queueStatusDesc;
	}

}
