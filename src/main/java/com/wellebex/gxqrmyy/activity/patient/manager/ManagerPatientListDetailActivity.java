/*
 * Patient list for viewing and adding only: onPick is empty, so a tap neither returns a result nor
 * closes the screen.
 */
package com.wellebex.gxqrmyy.activity.patient.manager;

import com.wellebex.gxqrmyy.activity.patient.PatientListReturnActivity;

import org.json.JSONObject;

/**
 * 我的就诊人（个人中心）：只列出就诊人，右键"新增"添加
 */
public class ManagerPatientListDetailActivity extends PatientListReturnActivity {

	@Override
	protected void onPick(JSONObject patient) {
	}
}
