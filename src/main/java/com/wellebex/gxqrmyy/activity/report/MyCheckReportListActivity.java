/*
 * Lists the reports parsed from the content JSON, or shows the no-data image when there are none.
 * reportType is read before the adapter is built, and the adapter uses it to choose each row's
 * layout and fields. Tapping a row sends that report's JSON, plus reportType, to
 * MyCheckReportItemActivity.
 */
package com.wellebex.gxqrmyy.activity.report;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.gxqrmyy.util.ViewHolder;
import com.wellebex.medclientengine.object.ReportListData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_comlist)
public class MyCheckReportListActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	class Views {
		private ListView comlist;
		private ImageView img_error;
		private ImageView img_no_data;
	}

	private int reportType;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject contentObj) {
		
		JSONObject obj = CommonManager.parseToData(contentObj);
		reportType = JsonUtils.getInt(obj, "reportType");
		List<ReportListData> reList = ReportListData.parseReportListData(obj);
		// An empty list hides the list and the error image and shows only the no-data image.
		if (reList.size() == 0) {
			vs.comlist.setVisibility(View.GONE);
			vs.img_error.setVisibility(View.GONE);
			vs.img_no_data.setVisibility(View.VISIBLE);
		} else {
			vs.comlist.setAdapter(new ReportListAdapter(this, reList));
			vs.comlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					ReportListAdapter adapter = (ReportListAdapter) parent.getAdapter();
					ReportListData data = adapter.getItem(position);
					
					JSONObject reportObj = data.toJson();
					// reportType is added to the item JSON because the detail screen builds its
					// URL according to that value.
					JsonUtils.put(reportObj,"reportType",reportType);
					openActivity(
							makeStyle(MyCheckReportItemActivity.class, mModuleType,
									"检查项详情", "back",
									"返回", null, null), reportObj.toString());
				}
			});
		}
	}

	/**
	 * Turns each ReportListData into a row. It reads the enclosing activity's reportType, so every
	 * row of one list uses the same layout.
	 */
	public class ReportListAdapter extends CustomListAdapter<ReportListData> {

		public ReportListAdapter(Context context, List<ReportListData> data) {
			super(context, data);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// New rows get a ViewHolder stored as the tag. Recycled rows reuse it, which is valid
			// because the holder's filled fields match the layout of the single reportType.
			if (convertView == null) {

				holder = new ViewHolder();
				// Type 1 rows fill label1 and label2 (title and check time). Type 2 rows fill
				// label3 to label6 (title, sample, auditing doctor and collection time).
				if (reportType == 1) {
					convertView = mInflater.inflate(R.layout.item_mycheckreport,
							null);
					holder.label1 = (TextView) convertView
							.findViewById(R.id.item_check_list_title);
					holder.label2 = (TextView) convertView
							.findViewById(R.id.item_check_time_text);
					holder.view = convertView;

				} else if(reportType == 2){
					convertView = mInflater.inflate(
							R.layout.activity_report_list_item, null);
					holder.label3 = (TextView) convertView
							.findViewById(R.id.item_check_list_title);
					holder.label4 = (TextView) convertView
							.findViewById(R.id.item_check_sample_text);
					holder.label5 = (TextView) convertView
							.findViewById(R.id.item_check_doctor_text);
					holder.label6 = (TextView) convertView
							.findViewById(R.id.item_check_time_text);
					holder.view = convertView;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ReportListData rlData = this.getItem(position);
			if (rlData != null) {

				// Every type other than 1 takes the four-field branch, which matches the holder
				// filled for type 2.
				if (reportType == 1) {
					holder.label1.setText(rlData.getName());
					holder.label2.setText(rlData.getCheckTime());
				} else {
					holder.label3.setText(rlData.getName());
					holder.label4.setText(rlData.getCheckSample());
					holder.label5.setText(rlData.getAuditDoctor().getName());
					holder.label6.setText(rlData.getCollectionTime());
				}

			}

			// Rows alternate colours by position: even positions such as 0 and 2 get
			// list_item_bg2, and odd ones keep list_item_bg1.
			int color = convertView.getResources().getColor(R.color.list_item_bg1);
			if (position % 2 == 0) {
				color = convertView.getResources().getColor(R.color.list_item_bg2);
			}

			convertView.setBackgroundColor(color);

			return convertView;
		}

		/**
		 * Removes the entry at index from the backing list. When mData is null it does nothing.
		 */
		public void delItem(int index) {
			if (mData != null) {
				mData.remove(index);
			}
		}
	}
}
