/*
 * Entry screen with two rows that both open ReportValiCardActivity. The check-report row passes
 * reportType 1 and the lab-report row passes reportType 2, and that value travels on to the report
 * list and detail screens. There is no content to render.
 */
package com.wellebex.gxqrmyy.activity.report;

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

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_report_enter)
public class ReportEnterActivity extends HsBaseActivity {
	
	@InjectAll
	Views vs;

	class Views {
		//检查报告
		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout report_sh_rela;
		//检验报告
		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout report_yx_rela;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject contentObj) {
		
	}
	
	/**
	 * Bound to both rows through InjectBinder. It finds the tapped row by comparing view identity
	 * and builds a fresh JSON object for each tap, so only one reportType is ever sent.
	 */
	public void click(View view){
		JSONObject obj = new JSONObject();
		if(view == vs.report_sh_rela){//检查报告
			JsonUtils.put(obj, "reportType", 1);
			openActivity(makeStyle(ReportValiCardActivity.class, 16, "检查报告单",
					"back", "返回", null, null) , obj.toString());
		}
		if(view == vs.report_yx_rela){//检验报告
			JsonUtils.put(obj, "reportType", 2);
			openActivity(makeStyle(ReportValiCardActivity.class, 16, "检验报告单",
					"back", "返回", null, null) , obj.toString());
		}
	}

}
