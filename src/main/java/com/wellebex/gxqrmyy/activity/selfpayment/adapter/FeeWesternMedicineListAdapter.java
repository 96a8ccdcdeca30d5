/*
 * Shows medicine line items (FeeChildItemObj) in item_western_medicine rows with name, quantity,
 * line total and unit price. New rows are inflated and their four TextViews cached in a ViewHolder
 * tag, and recycled rows reuse that holder. addListData appends items and refreshes the list.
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
import com.wellebex.gxqrmyy.activity.selfpayment.entity.FeeChildItemObj;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: FeeWesternMedicineListAdapter.java
 * @Description: 西药中成药
 */
@SuppressLint("InflateParams")
public class FeeWesternMedicineListAdapter extends CustomListAdapter<FeeChildItemObj> {

	private Context mContext;

	public FeeWesternMedicineListAdapter(Context context) {
		super(context, new ArrayList<FeeChildItemObj>());
		mContext = context;
	}

	public FeeWesternMedicineListAdapter(Context context, List<FeeChildItemObj> list) {
		super(context, list);
		mContext = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		FeeChildItemObj itemObj = getItem(position);
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_western_medicine, null);
			vh.westernMedicineName = (TextView) convertView.findViewById(R.id.item_western_medicine_name);
			vh.westernMedicineCount = (TextView) convertView.findViewById(R.id.item_western_medicine_count);
			vh.westernMedicineMoney = (TextView) convertView.findViewById(R.id.item_western_medicine_money);
			vh.westernMedicineItem1 = (TextView) convertView.findViewById(R.id.item_western_medicine_item1);
			convertView.setTag(vh);
		} else {
			// A recycled row already carries the ViewHolder set when it was first inflated, which
			// is what makes this cast hold for views this adapter produced.
			vh = (ViewHolder) convertView.getTag();
		}
		
		if (itemObj != null) {
			vh.westernMedicineName.setText(Handler_String.isEmpty(itemObj.getItemName()) ? "" : itemObj.getItemName());
			// The quantity is turned into text by concatenating an empty string, because setText
			// with a bare int would be read as a string resource id.
			vh.westernMedicineCount.setText(itemObj.getQuantity() + "");
			// Unlike the other fee adapters, the total and the unit cost are concatenated as
			// returned, without keepDecimal, so a cost of 12.5 shows as 单价：￥12.5.
			vh.westernMedicineMoney.setText("￥" + itemObj.getItemTotal());
			vh.westernMedicineItem1.setText("单价：￥" + itemObj.getItemCost());
		}
		return convertView;
	}
	
	/**
	 * 新增数据
	 * @param addData
	 */
	public void addListData(List<FeeChildItemObj> addData) {
		mData.addAll(addData);
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		TextView westernMedicineName;
		TextView westernMedicineCount;
		TextView westernMedicineMoney;
		TextView westernMedicineItem1;
	}
}
