/*
 * Renders payment history records (FeeHistroyObj) as item_fee_history rows. For new rows only,
 * getView inflates the layout and caches the four TextViews in a ViewHolder tag, then fills them
 * from the record at that position. addListData appends more records and refreshes the list.
 */
package com.wellebex.gxqrmyy.activity.selfpayment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.pc.util.Handler_String;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.selfpayment.entity.FeeHistroyObj;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medclientuikit.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: FeeHistoryListAdapter.java
 * @Description: 缴费历史
 */
@SuppressLint("InflateParams")
public class FeeHistoryListAdapter extends CustomListAdapter<FeeHistroyObj> {

	private Context mContext;

	/**
	 * The one-argument form starts from an empty ArrayList, ready for addListData.
	 */
	public FeeHistoryListAdapter(Context context) {
		super(context, new ArrayList<FeeHistroyObj>());
		mContext = context;
	}

	public FeeHistoryListAdapter(Context context, List<FeeHistroyObj> list) {
		super(context, list);
		mContext = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		FeeHistroyObj itemObj = getItem(position);
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fee_history, null);
			vh.itemFeeHistoryNo = (TextView) convertView.findViewById(R.id.item_fee_histroy_no);
			vh.itemFeeHistoryMoney = (TextView) convertView.findViewById(R.id.item_fee_histroy_money);
			vh.itemFeeHistoryTime = (TextView) convertView.findViewById(R.id.item_fee_histroy_time);
			vh.itemFeeHistoryName = (TextView) convertView.findViewById(R.id.item_fee_histroy_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		if (itemObj != null) {
			// The order-number label is always shown, and the number is appended only when
			// present. The amount goes through ToolUtils.keepDecimal with 2 places behind the ￥
			// sign. An empty subject falls back to the fixed default label rather than blank.
			vh.itemFeeHistoryNo.setText(Handler_String.isEmpty(itemObj.getAccPayNo()) ? "缴费单号：" : "缴费单号：" + itemObj.getAccPayNo());
			vh.itemFeeHistoryMoney.setText("￥" + ToolUtils.keepDecimal(itemObj.getAmount(), 2));
			vh.itemFeeHistoryTime.setText(Handler_String.isEmpty(itemObj.getOrderTime()) ? "" : itemObj.getOrderTime());
			vh.itemFeeHistoryName.setText(Handler_String.isEmpty(itemObj.getSubject()) ? "门诊医疗费" : itemObj.getSubject());
		}
		return convertView;
	}
	
	/**
	 * 更新数据
	 * @param addData
	 */
	public void addListData(List<FeeHistroyObj> addData) {
		// Appends after the existing rows in the given order, then notifies the ListView so it
		// redraws.
		mData.addAll(addData);
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		TextView itemFeeHistoryNo;
		TextView itemFeeHistoryMoney;
		TextView itemFeeHistoryTime;
		TextView itemFeeHistoryName;
	}
}
