/*
 * Entry screen that lists registration departments in a grid. renderContentView parses the
 * department list from the launching data and reads dep_mode, which picks each cell's label and
 * what a tap opens. In mode 1 a tap goes through request, which uses doctor_mode to open either
 * DepartmentSchedule or RegExpertListActivity; in mode 2 it opens SmallDepartmentListActivity for
 * the second-level departments.
 */
package com.wellebex.gxqrmyy.activity.register;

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
 * 支持今天数据+两级科室
 * 挂号科室列表
 * 		总入口
 */
@InjectLayer(R.layout.activity_register_dep)
public class RegdepartmentList extends HsBaseActivity {

	@InjectAll
	Views vs;

	class Views {
		GridView cate_grid;
	}
	/**
	 * Read once in renderContentView and shared by the adapter and the click listener; any value
	 * other than 1 or 2 leaves cell text unset and makes taps do nothing.
	 */
	int depModule;
	String hospId;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		JSONObject data = CommonManager.parseToData(json);
		// 获取科室模式
		depModule = AppConfig.versionParamInteger(this,
				"dep_mode");
		List<DepartmentData> deptList = DepartmentData
				.parseDepartmentListData(data);

		//取出医院ID
		hospId=JsonUtils.getStr(json, "hid");
		vs.cate_grid.setAdapter(new GridAdapter(vs.cate_grid, deptList) {
			@Override
			protected void getTypedViewValue(ViewGroup parent,
											 View typedView, int position, int type) {
				TextView v = (TextView) typedView;
				DepartmentData item = (DepartmentData) getItem(position);

				if (depModule == 1) {
					// A null item gives the cell null text instead of throwing.
					v.setText(item != null ? item.getName() : null);
				} else if (depModule == 2) {
					v.setText(item != null ? item.getSectName() : null);
				}

				// Only enabled cells at even positions get the blue background, e.g. positions 0,
				// 2 and 4; odd or disabled cells get the other selector.
				boolean enabled = isEnabled(position);
				// 交错背景色
				v.setBackgroundResource(enabled && position % 2 == 0 ? R.drawable.selector_module_bg_blue
						: R.drawable.selector_module_bg_right);
			}
		});

		vs.cate_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				final DepartmentData depData = (DepartmentData) parent
						.getItemAtPosition(position);

				if (depModule == 1) {
					//医院一级科室
					request(depData);
				} else if (depModule == 2) {
					//医院二级科室
					JSONObject jsonObject = depData.toJson();
					String title = depData.getSectName();

					// Long titles are cut to eight characters plus "...", e.g. a ten-character
					// name keeps its first eight.
					if (title.length() > 8) {
						title = title.subSequence(0, 8) + "...";
					}
					openActivity(makeStyle(SmallDepartmentListActivity.class,
							mModuleType, title, "back", "返回", null, "科室介绍"),
							jsonObject.toString());
				}
			}
		});
	}

	/**
	 * 按 doctor_mode 打开对应的页面
	 *
	 * @param depData
	 */
	private void request(DepartmentData depData) {
		// doctor_mode：1、3 打开排班页面，2 打开专家列表

		final JSONObject depJson = depData.toJson();
		// Values 1 and 3 open the schedule page and 2 opens the expert list; any other value opens
		// nothing.
		int doctorMode = AppConfig.versionParamInteger(this,
				"doctor_mode");
		if (doctorMode == 1||doctorMode==3) {
			openActivity(
					makeStyle(DepartmentSchedule.class, mModuleType, mTitle,
							"back", "返回", null, null), depJson.toString());

		} else if (doctorMode == 2) {
			// 专家,(只显示专家模式---专家列表)

			openActivity(
					makeStyle(RegExpertListActivity.class, mModuleType, mTitle,
							"back", "返回", null, null), depJson.toString());

		}
	}
}
