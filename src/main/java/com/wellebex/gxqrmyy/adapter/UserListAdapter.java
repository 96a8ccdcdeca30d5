package com.wellebex.gxqrmyy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.healthdoctor.UserMode;

import java.util.List;

/** Patients of the 治未病 lists: name, sex and phone. */
public class UserListAdapter extends BaseAdapter {
	private Context context;
	private List<UserMode> list;

	public UserListAdapter(Context context, List<UserMode> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public UserMode getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextView text = view instanceof TextView ? (TextView) view : new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setTextSize(16);
		UserMode user = getItem(position);
		text.setText(nonNull(user.getPatientName()) + "    " + nonNull(user.getSex()) + "    " + nonNull(user.getPhone()));
		return text;
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
