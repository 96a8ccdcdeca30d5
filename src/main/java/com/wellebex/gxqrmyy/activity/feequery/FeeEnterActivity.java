/*
 * Shows two tappable rows. Each one opens FeeValiCardActivity with module type 18, a back button,
 * a title of 门诊费用 or 住院费用, and JSON carrying "freeType" set to 3 or 4. The injected Views holder
 * binds both rows' clicks to click.
 */
package com.wellebex.gxqrmyy.activity.feequery;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_feeenter)
public class FeeEnterActivity extends HsBaseActivity {

	/**
	 * Filled by injection, which click relies on to compare the tapped view against the rows.
	 */
	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
	}

	public void click(View v) {
		JSONObject json = new JSONObject();
		// Compares by identity with the injected rows; a view that matches neither row opens
		// nothing.
		if (v == vs.free_door_rela) {
			JsonUtils.put(json, "freeType", 3);
			openActivity(makeStyle(FeeValiCardActivity.class, 18, "门诊费用", "back",
					"返回", null, null), json.toString());
		}
		if (v == vs.free_in_hospital_rela) {
			JsonUtils.put(json, "freeType", 4);
			openActivity(makeStyle(FeeValiCardActivity.class, 18, "住院费用", "back",
					"返回", null, null), json.toString());
		}

	}

	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout free_door_rela;

		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout free_in_hospital_rela;
	}
}
