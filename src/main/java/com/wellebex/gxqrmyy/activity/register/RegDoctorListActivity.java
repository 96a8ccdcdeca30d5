/*
 * Extends BaseActivity2, overriding initView and fillData with empty bodies, so it adds no
 * behavior of its own.
 */
package com.wellebex.gxqrmyy.activity.register;

import com.wellebex.gxqrmyy.base.BaseActivity2;

import org.json.JSONObject;

/**
 * 预约挂号
 */
public class RegDoctorListActivity extends BaseActivity2 {

	@Override
	protected void initView() {
	}

	@Override
	protected void fillData(JSONObject data) {
	}

}
