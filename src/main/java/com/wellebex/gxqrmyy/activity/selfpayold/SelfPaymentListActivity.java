/*
 * Sends the opening data as the parameters of request 4097 and lists the unpaid bills it returns.
 * The reply's "items" array is kept in a field, and the rows are built from it in order, so a
 * tap's position indexes the same bill. A tap opens SelfPaymentGotoPayActivity with that bill's
 * JSON.
 */
package com.wellebex.gxqrmyy.activity.selfpayold;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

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
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自助缴费：就诊人待缴费单列表（4097），点击去支付
 */
@InjectLayer(value = R.layout.activity_comlist, parent = R.id.layout_main)
public class SelfPaymentListActivity extends HsBaseActivity {

	@InjectAll
	Views vs;
	/**
	 * Null until the first successful reply, and replaced by each later reply.
	 */
	private JSONArray items;

	class Views {
		@InjectBinder(listeners = OnItemClick.class, method = "itemClick")
		public ListView comlist;
		public ImageView img_no_data;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// The opening data is passed through as the request parameters.
		String url = UrlConfig.getRequestUrl(mThis, 4097, CommonManager.parseToData(json));
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				if (!entity.isSuccessResult()) {
					MessageUtils.showMessage(mThis, entity.getMessage());
					return;
				}
				items = JsonUtils.getJsonArray(entity.getResponse(), "items");
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (int i = 0; items != null && i < items.length(); i++) {
					JSONObject item = items.optJSONObject(i);
					Map<String, String> row = new HashMap<String, String>();
					row.put("no", JsonUtils.getStr(item, "aoId"));
					row.put("date", JsonUtils.getStr(item, "createTime"));
					// Example: an amount of "35.00" shows as "￥35.00".
					row.put("money", "￥" + JsonUtils.getStr(item, "amount"));
					rows.add(row);
				}
				// The three keys map in order onto the three view ids of the row layout.
				vs.comlist.setAdapter(new SimpleAdapter(mThis, rows, R.layout.activity_self_payment_list_items,
						new String[] { "no", "date", "money" },
						new int[] { R.id.selt_pay_item_name, R.id.self_pay_item_date, R.id.self_pay_item_money }));
				// The no-data image shows only when the reply produced no rows.
				vs.img_no_data.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}

	private void itemClick(AdapterView<?> parent, View v, int position, long id) {
		// The whole bill goes forward as a JSON string, and the title is always "自助缴费", whatever
		// mTitle holds.
		openActivity(makeStyle(SelfPaymentGotoPayActivity.class, mModuleType, "自助缴费", "back", "返回", null, null),
				items.optJSONObject(position).toString());
	}
}
