/*
 * Shows a grid of departments parsed from the start data and opens the next screen for a tapped
 * one. The sections flag is set once in renderContentView. It decides both the cell text (section
 * name or department name) and the tap action. In section mode a tap opens the small-department
 * list directly with the tapped item's JSON. Otherwise it requests the department's doctors by
 * code 774 and opens ShowDoctorActivity with the response plus the department under "dep".
 */
package com.wellebex.gxqrmyy.activity.depart;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.register.SmallDepartmentListActivity;
import com.wellebex.gxqrmyy.adapter.GridAdapter;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 医院介绍 / 专家咨询 的科室列表：大科室进小科室列表，科室进医生列表（774）
 */
@InjectLayer(value = R.layout.activity_register_dep, parent = R.id.layout_main)
public class DepartListActivity extends HsBaseActivity {

	@InjectAll
	Views vs;
	/** true for the 904 section list; 专家咨询 (with "module") always brings the 770 departments. */
	private boolean sections;

	class Views {
		@InjectBinder(listeners = OnItemClick.class, method = "itemClick")
		public GridView cate_grid;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		JSONObject data = CommonManager.parseToData(json);
		// Section mode needs both conditions; e.g. dep_mode 2 with a "module" key present still
		// gives department mode, as does dep_mode 1 without it.
		sections = !data.has("module") && AppConfig.versionParamInteger(this, "dep_mode") == 2;
		// sections is set just above because getTypedViewValue reads it each time a cell is bound.
		vs.cate_grid.setAdapter(new GridAdapter(vs.cate_grid, DepartmentData.parseDepartmentListData(data)) {
			@Override
			protected void getTypedViewValue(ViewGroup parent, View typedView, int position, int type) {
				// A null item gives an empty cell instead of throwing.
				DepartmentData item = (DepartmentData) getItem(position);
				((TextView) typedView).setText(item == null ? null : sections ? item.getSectName() : item.getName());
			}
		});
	}

	private void itemClick(AdapterView<?> parent, View view, int position, long id) {
		final DepartmentData dep = (DepartmentData) parent.getItemAtPosition(position);
		// A null item at the tapped position ends the tap with no action.
		if (dep == null) {
			return;
		}
		if (sections) {
			// The tapped entry's JSON becomes the next screen's data; no request is made in
			// section mode.
			openActivity(makeStyle(SmallDepartmentListActivity.class, mModuleType, dep.getSectName(), "back", "返回", null,
					"科室介绍"), dep.toJson().toString());
			return;
		}
		// dep is final so the handler can still use it when the response arrives; its JSON serves
		// as the 774 request parameters.
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(mThis, 774, dep.toJson()), true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				JSONObject jo = entity.getResponse();
				if (entity.isSuccessResult()) {
					// The department is added to the response under "dep"; put replaces any "dep"
					// the server already sent.
					JsonUtils.put(jo, "dep", dep.toJson());
					openActivity(makeStyle(ShowDoctorActivity.class, mModuleType, dep.getName(), "back", "返回", null, "科室介绍"),
							jo.toString());
				} else {
					MessageUtils.showMessage(mThis, entity.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}
}
