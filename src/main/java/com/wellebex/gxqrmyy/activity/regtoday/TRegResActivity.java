/*
 * Shows the same-day booking success page. One button opens the booking detail with the data kept
 * by fillData and closes this page; the other returns to the main page.
 */
package com.wellebex.gxqrmyy.activity.regtoday;

import android.view.View;

import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.base.BaseActivity2;

import org.json.JSONObject;

/*
 * 当日预约成功界面，有预约详情和返回首页
 */
public class TRegResActivity extends BaseActivity2 {

	private JSONObject data;

	@Override
	protected void fillData(JSONObject data) {
		this.data = data;
	}

	@Override
	protected void initView() {
		addMainView(R.layout.reg_suc);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reg_detail: // 跳转到预约成功详情页
			openActivity(makeStyle(TRegistrationActivity.class,0,"预约详情","back","返回",null,"取消预约"),data.toString());
			// finish runs after openActivity, so this page leaves the back stack once the detail
			// screen is started.
			this.finish();
			break;
		case R.id.btn_go_main:// 跳转到主界面
			gotoMainPage();
			break;
		}
	}

}
