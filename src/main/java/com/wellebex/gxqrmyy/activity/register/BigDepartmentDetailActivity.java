/*
 * Shows a department's summary text, taken from the data that launched the screen, and closes the
 * screen when the sectin button is pressed. The IoC annotations inflate the layout into
 * layout_main, fill the Views fields and route button clicks to click.
 */
package com.wellebex.gxqrmyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(value = R.layout.big_department_detail, parent = R.id.layout_main)
public class BigDepartmentDetailActivity extends HsBaseActivity{
	
	/**
	 * 加载页面内容
	 * 
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState,
			JSONObject intentJson) {
		JSONObject json = CommonManager.parseToData(intentJson);
		// The four leading spaces indent the first line of the summary like a paragraph.
		vs.sectshow.setText("    "+JsonUtils.getStr(json, "sectSummary"));
	}

	/**
	 * Reached only through the InjectBinder method name "click"; no code shown calls it directly.
	 */
	private void click (View view) {
		if (view == vs.sectin){
			this.finish();
		}
	}
	
	@InjectAll
	Views vs;
	class Views{
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button sectin;
		private TextView sectshow;
	}
}
