/*
 * Shows a patient's list of pending payment entries and routes the user onward. renderContentView
 * unwraps the incoming JSON, keeps the patient fields in instance state, parses the entries, and
 * then either shows the no-data image or binds the entries through ReportListAdapter. A row tap
 * merges that row's JSON with the stored patient fields and opens SelfPaymentListActivity. The
 * right button opens SelfPaymentHistoryListActivity with only patId. Both actions read the fields
 * stored by the last render.
 */
package com.wellebex.gxqrmyy.activity.selfpayment;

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
import com.android.pc.util.Handler_String;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.object.ToPayListData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_comlist, parent = R.id.layout_main)
public class ToPayListActivity extends HsBaseActivity{
	@InjectAll
	Views vs;
	private String patName;
	private String patIdentifyNo;
	private String patPhoneNo;
	private String patCardNo;
	private String patId;
	private int reportType ;
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		setRightButton(null, "缴费历史");
		// The raw payload is unwrapped through CommonManager first, so every getStr call below and
		// parseReportListData read the unwrapped object, not the original argument.
		data = CommonManager.parseToData(data);
		patName = JsonUtils.getStr(data, "patName");
		patIdentifyNo = JsonUtils.getStr(data, "patIdentifyNo");
		patPhoneNo = JsonUtils.getStr(data, "patPhoneNo");
		patCardNo = JsonUtils.getStr(data, "patCardNo");
		patId=JsonUtils.getStr(data, "patId");
		List<ToPayListData> rlDatas = ToPayListData.parseReportListData(data);
		// With no entries, the list and the error image are hidden and the no-data image is shown;
		// returning here means neither an adapter nor a click listener is set for this render.
		if(rlDatas.size()==0)
		{
			vs.comlist.setVisibility(View.GONE);
			vs.img_error.setVisibility(View.GONE);
			vs.img_no_data.setVisibility(View.VISIBLE);
			return;
		}
		ReportListAdapter myAdapter = new ReportListAdapter(this,rlDatas);
		vs.comlist.setAdapter(myAdapter);
		vs.comlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ReportListAdapter adapter = (ReportListAdapter) parent.getAdapter();
				ToPayListData rlData = adapter.getItem(position);
				JSONObject json = rlData.toJson();
				// Each patient field falls back to an empty string, so the next screen receives
				// all five keys even when the payload lacked some of them.
				JsonUtils.put(json,"patName",Handler_String.isEmpty(patName) ? ("") : patName);
				JsonUtils.put(json,"patIdentifyNo",Handler_String.isEmpty(patIdentifyNo) ? ("") :patIdentifyNo);
				JsonUtils.put(json,"patPhoneNo",Handler_String.isEmpty(patPhoneNo)?("") : patPhoneNo);
				JsonUtils.put(json,"patCardNo",Handler_String.isEmpty(patCardNo) ? ("") :  patCardNo);
				JsonUtils.put(json,"patId",Handler_String.isEmpty(patId) ? (""):patId);
				openActivity(makeStyle(SelfPaymentListActivity.class, mModuleType, "自助缴费", "back", "返回", null,
						null),json.toString());
			}
		});
	}
	class Views{
		private ImageView img_error;
		private ImageView img_no_data;
		private ListView comlist;
	}
	/**
	 * @功能: 报告单适配对象
	 */
	public class ReportListAdapter extends CustomListAdapter<ToPayListData>{
		private TextView checkTitleTextView;
		private TextView checkTimeTextView;
		private TextView depTextView;

		public ReportListAdapter(Context context,List<ToPayListData> data) {
			super(context,data);
		}

		/**
		 * Removes from the backing list only when that list exists; List.remove throws
		 * IndexOutOfBoundsException for a position outside 0..size-1.
		 */
		public void delItem(int position) {
			if (mData != null) {
				mData.remove(position);
			}
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_topay_list, null);
			}
			checkTitleTextView = (TextView) convertView.findViewById(R.id.item_check_list_title);
			checkTimeTextView = (TextView) convertView.findViewById(R.id.item_check_time_text);
			depTextView = (TextView) convertView.findViewById(R.id.item_dep);
			ToPayListData rlData = getItem(position);
			checkTimeTextView.setText(rlData.getInHosTimeFlag());
			depTextView.setText(rlData.getHosDeptName());
			int color = convertView.getResources().getColor(R.color.list_item_bg1);
			// Even positions get list_item_bg2 and odd ones keep list_item_bg1, so position 0 is
			// bg2 and position 3 is bg1, giving alternating row colors.
			if (position % 2 == 0) {
				// 偶数
				color = convertView.getResources().getColor(R.color.list_item_bg2);
			}
			convertView.setBackgroundColor(color);
			
			return convertView;
		}
	}
	
	@Override
	protected void clickRightButton(View v) {
		JSONObject json = new JSONObject();
		// Only patId is sent to the history screen, taken from the value stored by the last
		// renderContentView.
		JsonUtils.put(json,"patId",patId);
		openActivity(makeStyle(SelfPaymentHistoryListActivity.class, mModuleType, "历史缴费记录", "back", "返回", null,
				null),json.toString());
	}
}
