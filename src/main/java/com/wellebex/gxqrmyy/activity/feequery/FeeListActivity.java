/*
 * Shows the outpatient charge records from the incoming JSON, reusing the hospital-list screen
 * layout and row layout. renderContentView parses the data into FeeDoorData items, keeps them in
 * the list field, and attaches an inner adapter that reads that field. When the list is empty it
 * shows only the placeholder image. Each row fills four caption views with fixed captions and four
 * value views with department, doctor, price and pay time. Tapping a row sends that record's
 * getRecipeNo value as parameter "c" in a URL built with code 3862. It then opens
 * FeeDetailActivity with the URL under key "url".
 */
package com.wellebex.gxqrmyy.activity.feequery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.gxqrmyy.util.ViewHolder;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能：门诊收费列表
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_fee_hos_list)
public class FeeListActivity extends HsBaseActivity {

	@InjectView
	private ListView fee_hos_list;
	@InjectView
	private ImageView fee_hos_no_data;
	
	private FeeHosAdapter adapter;
	/**
	 * This field is reassigned in renderContentView, and the adapter's getCount and getItem read
	 * it directly.
	 */
	private List<FeeDoorData> list = new ArrayList<FeeDoorData>();

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		JSONObject data = CommonManager.parseToData(json);
		list = FeeDoorData.parseToList(data);
		
		// An empty parse result leaves the list with no adapter and no click handling.
		if (list.size() == 0) {
			fee_hos_list.setVisibility(View.GONE);
			fee_hos_no_data.setVisibility(View.VISIBLE);
		} else {
			adapter = new FeeHosAdapter();
			fee_hos_list.setAdapter(adapter);
			// 列表点击事件
			fee_hos_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position maps straight into the list, the same index getView uses to
					// draw the row.
					FeeDoorData item = list.get(position);
					JSONObject json = new JSONObject();
					JsonUtils.put(json, "c", item.getRecipeNo());
					
					// Only getRecipeNo is sent. The URL is produced by UrlConfig.getRequestUrl
					// with code 3862.
					String url = UrlConfig.getRequestUrl(mThis, 3862, json);
					
					JSONObject jsonObject = new JSONObject();
					JsonUtils.put(jsonObject, "url", url);
					
					// The detail screen gets the JSON string {"url": url}, the same shape the
					// hospital list sends.
					openActivity(makeStyle(FeeDetailActivity.class, mModuleType, "收费详情",
							"back", "返回", null, "首页"), jsonObject.toString());
				}
			});
		}
	}

	// 门诊缴费列表Adapter
	private class FeeHosAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public FeeDoorData getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The first use of a row inflates it and caches eight TextViews in the ViewHolder tag,
			// and later uses only call getTag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mThis).inflate(
						R.layout.activity_fee_hos_list_item, null);
				// The view ids come from the hospital row layout, so fee_hos_list_hos_card holds
				// the department here and fee_hos_list_money holds the pay time.
				holder.label1 = (TextView) convertView
						.findViewById(R.id.fee_hos_list_hos_card);
				holder.label2 = (TextView) convertView
						.findViewById(R.id.fee_hos_list_time);
				holder.label3 = (TextView) convertView
						.findViewById(R.id.fee_hos_list_dep);
				holder.label4 = (TextView) convertView
						.findViewById(R.id.fee_hos_list_money);
				holder.label5 = (TextView) convertView
						.findViewById(R.id.tv_row_1);
				holder.label6 = (TextView) convertView
						.findViewById(R.id.tv_row_2);
				holder.label7 = (TextView) convertView
						.findViewById(R.id.tv_row_3);
				holder.label8 = (TextView) convertView
						.findViewById(R.id.tv_row_4);
				holder.view = convertView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FeeDoorData feeDoorData = getItem(position);
			// The captions are set alongside the values, so a null item leaves both captions and
			// values from whatever row the view last showed.
			if (feeDoorData != null) {
				holder.label1.setText(feeDoorData.getDeptName());
				holder.label2.setText(feeDoorData.getDocName());
				holder.label3.setText(feeDoorData.getItemPrice());
				holder.label4.setText(feeDoorData.getPayTime());
				// These captions are set on every bind because the shared row layout is also used
				// by the hospital list.
				holder.label5.setText("科室：");
				holder.label6.setText("医生：");
				holder.label7.setText("门诊费用：");
				holder.label8.setText("门诊时间：");
			}
			return convertView;
		}
	}
}
