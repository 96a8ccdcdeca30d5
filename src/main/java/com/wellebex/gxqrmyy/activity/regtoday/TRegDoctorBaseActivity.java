/*
 * Same-day registration variant of the doctor schedule screen. openSchedule packs the tapped
 * schedule, the doctor's hospital id and the doctor into one JSON object and opens
 * TRegistrationActivity with it. It returns true to report that the tap was handled.
 */
package com.wellebex.gxqrmyy.activity.regtoday;

import com.wellebex.gxqrmyy.activity.depart.RegDoctorBaseActivity;
import com.wellebex.gxqrmyy.activity.register.ScheduleData;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 当日挂号：医生当天排班，点击可挂号的格子进入当日挂号确认页
 */
public class TRegDoctorBaseActivity extends RegDoctorBaseActivity {

	@Override
	protected boolean openSchedule(ScheduleData d) {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "schedule", d.toJson());
		JsonUtils.put(json, "hid", mDoctor.getHosId());
		JsonUtils.put(json, "doc", mDoctor.toJson());
		// Module type 0 is passed here instead of mModuleType.
		openActivity(makeStyle(TRegistrationActivity.class, 0, "预约挂号", "back", "返回", null, "首页"),
				json.toString());
		return true;
	}
}
