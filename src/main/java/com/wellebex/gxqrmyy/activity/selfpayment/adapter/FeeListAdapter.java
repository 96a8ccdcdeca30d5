/*
 * Lists fee entries (FeeChildObj) in item_fee_clinic rows that show subject, order time and
 * amount. Row views are inflated once, and their TextViews are cached in a ViewHolder kept as the
 * view's tag. addListData grows the backing list and asks the ListView to redraw.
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
import com.wellebex.gxqrmyy.activity.selfpayment.entity.FeeChildObj;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medclientuikit.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: FeeListAdapter.java
 * @Description: 缴费列表适配器
 */
@SuppressLint("InflateParams")
public class FeeListAdapter extends CustomListAdapter<FeeChildObj> {

	private Context mContext;

	public FeeListAdapter(Context context) {
		super(context, new ArrayList<FeeChildObj>());
		mContext = context;
	}

	/**
	 * Passes the caller's list to CustomListAdapter, which supplies getItem and the mData list
	 * that addListData extends.
	 */
	public FeeListAdapter(Context context, List<FeeChildObj> list) {
		super(context, list);
		mContext = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		FeeChildObj itemObj = getItem(position);
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fee_clinic, null);
			vh.feeClinicName = (TextView) convertView.findViewById(R.id.fee_clinic_name);
			vh.feeClinicTime = (TextView) convertView.findViewById(R.id.fee_clinic_time);
			vh.feeClinicMoney = (TextView) convertView.findViewById(R.id.fee_clinic_money);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// A null item leaves a recycled row showing its previous text. Otherwise an empty subject
		// or time shows as blank, and the amount is formatted by keepDecimal to 2 places after ￥.
		if (itemObj != null) {
			vh.feeClinicName.setText(Handler_String.isEmpty(itemObj.getSubject()) ? "" : itemObj.getSubject());
			vh.feeClinicTime.setText(Handler_String.isEmpty(itemObj.getOrderTime()) ? "" : itemObj.getOrderTime());
			vh.feeClinicMoney.setText("￥" + ToolUtils.keepDecimal(itemObj.getAmount(), 2));
		}
		return convertView;
	}
	
	/**
	 * 更新数据
	 * @param addData
	 */
	public void addListData(List<FeeChildObj> addData) {
		mData.addAll(addData);
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		TextView feeClinicName;
		TextView feeClinicTime;
		TextView feeClinicMoney;
	}
}
