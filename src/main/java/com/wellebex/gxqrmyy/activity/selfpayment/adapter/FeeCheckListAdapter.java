/*
 * Binds RechargeHisObj records into rows of the item_check layout for a ListView. A row is
 * inflated only when no recycled view is offered. Its four TextViews are cached in a ViewHolder
 * stored as the view's tag, so reused rows skip the lookups. addListData appends to the inherited
 * backing list and triggers a redraw.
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
 * @Title: FeeCheckListAdapter.java
 * @Description: 体检检查适配器
 */
public class FeeCheckListAdapter extends CustomListAdapter<RechargeHisObj> {

	private Context mContext;

	/**
	 * Starts from an empty ArrayList so that addListData can append to it later.
	 */
	public FeeCheckListAdapter(Context context) {
		super(context, new ArrayList<RechargeHisObj>());
		mContext = context;
	}

	public FeeCheckListAdapter(Context context, List<RechargeHisObj> list) {
		super(context, list);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		RechargeHisObj itemObj = getItem(position);
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_check, null);
			vh.checkName = (TextView) convertView.findViewById(R.id.item_check_name);
			vh.checkCount = (TextView) convertView.findViewById(R.id.item_check_count);
			vh.checkMoney = (TextView) convertView.findViewById(R.id.item_check_money);
			vh.checkItem1 = (TextView) convertView.findViewById(R.id.item_check_item1);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// An empty card type, card number or charge shows as blank. A non-empty charge gets the 元
		// suffix, so "50" becomes "50元", and the same text is written to both the money field and
		// the item1 field.
		if (itemObj != null) {
			vh.checkName.setText(Handler_String.isEmpty(itemObj.getCardType()) ? "" : itemObj.getCardType());
			vh.checkCount.setText(Handler_String.isEmpty(itemObj.getCard_no()) ? "" : itemObj.getCard_no());
			vh.checkMoney.setText(Handler_String.isEmpty(itemObj.getCharge()) ? "" : itemObj.getCharge() + "元");
			vh.checkItem1.setText(Handler_String.isEmpty(itemObj.getCharge()) ? "" : itemObj.getCharge() + "元");
		}
		return convertView;
	}
	
	/**
	 * 新增数据
	 * @param addData
	 */
	public void addListData(List<RechargeHisObj> addData) {
		mData.addAll(addData);
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		TextView checkName;
		TextView checkCount;
		TextView checkMoney;
		TextView checkItem1;
	}
}
