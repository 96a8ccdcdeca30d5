/*
 * Shows the same-day registration departments as a grid and routes a tapped department by the
 * doctor_mode setting. renderContentView parses the department list from the launching JSON, fills
 * the grid through an anonymous GridAdapter, and keeps the hid value. request then attaches hid to
 * the department's JSON and opens either the department schedule or the expert list.
 */
package com.wellebex.gxqrmyy.activity.regtoday;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.adapter.GridAdapter;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.object.DepartmentData;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 当日挂号科室列表界面
 * 
 * 
 */
@InjectLayer(R.layout.activity_register_dep)
public class TRegdepartmentList extends HsBaseActivity {
	@InjectAll
	Views vs;
	
	String hospId;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		// Set before the grid is built; every screen opened from here reuses it as its title.
		mTitle = "当日挂号";
		JSONObject json=CommonManager.parseToData(data);
		List<DepartmentData> datas = DepartmentData.parseDepartmentListData(json);
		// hid is read from the raw incoming JSON, not from the parsed data that the list comes
		// from.
		hospId=JsonUtils.getStr(data, "hid");
		vs.cate_grid.setAdapter(new GridAdapter(vs.cate_grid, datas) {
			@Override
			protected void getTypedViewValue(ViewGroup parent, View typedView,
					int position, int type) {
				TextView v = (TextView) typedView;
				DepartmentData item = (DepartmentData) getItem(position);
				// A null item clears the cell's text.
				v.setText(item != null ? item.getName() : null);
				// Enabled cells alternate backgrounds: position 0 gets the blue selector and
				// position 1 the right one; disabled cells always get the right one.
				v.setBackgroundResource(isEnabled(position)&&position % 2==0 ? R.drawable.selector_module_bg_blue
						: R.drawable.selector_module_bg_right);
			}
		});
		vs.cate_grid
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						DepartmentData depData = (DepartmentData) parent
								.getItemAtPosition(position);
						request(depData);
					}
				});
	}

	/*
	 * 需要根据医院模式来判断马上应该跳转到哪个界面
	 */
	private void request(DepartmentData depData) {
		JSONObject depJson=depData.toJson();
		// hid goes into the department JSON so either next screen receives the hospital id.
		JsonUtils.put(depJson, "hid", hospId);
		// doctor_mode 1 or 3 opens the department schedule and 2 the expert list; any other value
		// opens nothing.
		int doctor_mode = AppConfig.versionParamInteger(this, "doctor_mode");
		if (doctor_mode == 1 || doctor_mode == 3) {
			openActivity(makeStyle(TDepartmentSchedule.class, mModuleType,mTitle, "back","返回", null,
					null),depJson.toString());
		} else if (doctor_mode == 2) { // 科室-专家-排班模式
			openActivity(makeStyle(TRegExpertListActivity.class, mModuleType,mTitle, "back","返回", null,
					null), depJson.toString());
		}
		
	}

	class Views {
		GridView cate_grid;
	}
}
