/*
 * Displays recharge history (RechargeHisObj) in item_recharge_histroy rows: card type, card
 * number, amount, order number, time and payment method. getView inflates a row only when none is
 * recycled and caches its six TextViews in a ViewHolder tag. The record at that position is then
 * written into them. addListData appends records to the inherited list and notifies the ListView.
 */
package com.wellebex.gxqrmyy.activity.selfpayment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.pc.util.Handler_String;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.selfpayment.entity.RechargeHisObj;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: RechargeHisAdapter.java
 * @Description: 充值历史
 */
public class RechargeHisAdapter extends CustomListAdapter<RechargeHisObj> {

	private Context mContext;

	public RechargeHisAdapter(Context context) {
		super(context, new ArrayList<RechargeHisObj>());
		mContext = context;
	}

	public RechargeHisAdapter(Context context, List<RechargeHisObj> list) {
		super(context, list);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		RechargeHisObj itemObj = getItem(position);
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_histroy, null);
			vh.rechargeCardType = (TextView) convertView.findViewById(R.id.recharge_card_type);
			vh.rechargeCardNo = (TextView) convertView.findViewById(R.id.recharge_card_no);
			vh.rechargeHowMuuch = (TextView) convertView.findViewById(R.id.recharge_how_much);
			// The rechargeAmpleno holder field is bound to the recharge_order_no view, so the
			// record's ampleno value appears in the order-number slot.
			vh.rechargeAmpleno = (TextView) convertView.findViewById(R.id.recharge_order_no);
			vh.rechargeTime = (TextView) convertView.findViewById(R.id.recharge_time);
			vh.rechargeWay = (TextView) convertView.findViewById(R.id.recharge_way);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Each field is blank when its value is empty, and only the charge gets a suffix, so "100"
		// shows as "100元". A null item skips binding and leaves any recycled text in place.
		if (itemObj != null) {
			vh.rechargeCardType.setText(Handler_String.isEmpty(itemObj.getCardType()) ? "" : itemObj.getCardType());
			vh.rechargeCardNo.setText(Handler_String.isEmpty(itemObj.getCard_no()) ? "" : itemObj.getCard_no());
			vh.rechargeHowMuuch.setText(Handler_String.isEmpty(itemObj.getCharge()) ? "" : itemObj.getCharge() + "元");
			vh.rechargeAmpleno.setText(Handler_String.isEmpty(itemObj.getAmpleno()) ? "" : itemObj.getAmpleno());
			vh.rechargeTime.setText(Handler_String.isEmpty(itemObj.getOptime()) ? "" : itemObj.getOptime());
			vh.rechargeWay.setText(Handler_String.isEmpty(itemObj.getCheque_name()) ? "" : itemObj.getCheque_name());
		}
		return convertView;
	}

	/**
	 * 新增数据
	 * @param dataLists
	 */
	public void addListData(List<RechargeHisObj> dataLists) {
		// Appends in the given order, then calls notifyDataSetChanged so the new rows appear.
		mData.addAll(dataLists);
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		TextView rechargeCardType;
		TextView rechargeCardNo;
		TextView rechargeHowMuuch;
		TextView rechargeAmpleno;
		TextView rechargeTime;
		TextView rechargeWay;
	}
}
