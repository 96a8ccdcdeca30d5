/*
 * Placeholder screen: the annotation injects activity_under_construction into layout_main, and
 * renderContentView ignores the passed JSON.
 */
package com.wellebex.gxqrmyy.activity;

import android.os.Bundle;

import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.base.HsBaseActivity;

import org.json.JSONObject;

/**
 * 正在建设中
 */
@InjectLayer(value = R.layout.activity_under_construction, parent = R.id.layout_main)
public class UnderConstructionActivity extends HsBaseActivity {

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
	}
}
