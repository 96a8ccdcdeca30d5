/*
 * Shows a department's address and description in one text view, and its sectin button closes the
 * screen. renderContentView passes the start data straight to show, which a subclass can call
 * later with fetched data.
 */
package com.wellebex.gxqrmyy.activity.depart;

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

/**
 * 科室介绍：地址与简介（771 的科室数据）
 */
@InjectLayer(value = R.layout.big_department_detail, parent = R.id.layout_main)
public class DepartmentDetailActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button sectin;
		public TextView sectshow;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		show(CommonManager.parseToData(json));
	}

	protected void show(JSONObject dep) {
		String address = JsonUtils.getStr(dep, "address");
		String summary = JsonUtils.getStr(dep, "description");
		// The address line appears only when present, followed by a blank line; the description
		// always gets a four-space indent, e.g. null address and description "X" gives "    X".
		vs.sectshow.setText((address == null ? "" : "地址：" + address + "\n\n") + "    " + (summary == null ? "" : summary));
	}

	/**
	 * Bound by name to the sectin button through its annotation; it only closes the screen.
	 */
	private void click(View view) {
		finish();
	}
}
