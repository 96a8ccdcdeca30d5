/*
 * Activity for a self-payment history detail screen. Its layout fields (date, number, type, money,
 * a list, a container and a no-data image) are injected by name, and renderContentView does
 * nothing with its extras. Its inner adapter reports zero rows, so a list using it shows nothing;
 * getView builds a row layout and keeps its labels in a ViewHolder tag.
 */
package com.wellebex.gxqrmyy.activity.selfpayold;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.util.ViewHolder;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_self_payment_history_detail_list)
public class SelfPaymentHistoryDetailListActivity extends HsBaseActivity {
	
	@InjectAll
	Views vs;

	
	class Views {
		private TextView self_pay_his_detail_list_date;
		private TextView self_pay_his_detail_list_no;
		private TextView self_pay_his_detail_list_type;
		private TextView self_pay_his_detail_list_money;
		private ListView self_pay_his_detail_list;
		private LinearLayout self_pay_his_detail_list_layout;
		private ImageView self_pay_his_detail_list_nodata;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject extra) {

	}

	/**
	 * Reports no rows and null items; item ids are simply the positions.
	 */
	private class SelfPayHisDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated with no parent. Its three labels are kept in a ViewHolder
			// stored as the row's tag, so a reused row can skip findViewById.
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = LayoutInflater.from(mThis).inflate(
						R.layout.activity_self_payment_list_items, null);
				holder.label1 = (TextView) convertView
						.findViewById(R.id.selt_pay_item_name);
				holder.label2 = (TextView) convertView
						.findViewById(R.id.self_pay_item_date);
				holder.label3 = (TextView) convertView
						.findViewById(R.id.self_pay_item_money);

				holder.view = convertView;
				convertView.setTag(holder);
			} else {
				ViewHolder holder = (ViewHolder) convertView.getTag();
			}

			return convertView;
		}

	}
}
