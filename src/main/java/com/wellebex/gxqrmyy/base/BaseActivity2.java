package com.wellebex.gxqrmyy.base;

import android.os.Bundle;
import android.view.View;

import com.wellebex.gxqrmyy.manager.CommonManager;

import org.json.JSONObject;

/** A screen built in two steps: initView, then fillData with the data it was opened with; the right button calls onRightClicked. */
public class BaseActivity2 extends BaseActivity {

	@Override
	public void renderContentView(Bundle bundle, JSONObject json) {
		// initView runs first, so the views exist when fillData fills them.
		initView();
		fillData(CommonManager.parseToData(json));
	}

	protected void initView() {
	}

	protected void fillData(JSONObject data) {
	}

	@Override
	protected void clickRightButton(View v) {
		onRightClicked();
	}

	protected void onRightClicked() {
	}

	protected void gotoMainPage() {
		CommonManager.gotoMain(this);
	}
}
