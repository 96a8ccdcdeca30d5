/*
 * Shows each UserMode as one padded TextView line with name, sex and phone. It reuses the old view
 * when that view is a TextView.
 */
package com.wellebex.gxqrmyy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.healthdoctor.UserMode;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;

import java.util.List;

/** Patients of the 治未病 lists: name, sex and phone. */
public class UserListAdapter extends CustomListAdapter<UserMode> {

	public UserListAdapter(Context context, List<UserMode> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextView text = view instanceof TextView ? (TextView) view : new TextView(mContext);
		// Converts 12 dp to pixels; a density of 2.0 gives 24 px.
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setTextSize(16);
		UserMode user = getItem(position);
		// Sex codes other than "1" and "2" are shown as stored, and a null one as "".
		String sex = "1".equals(user.getSex()) ? "男" : "2".equals(user.getSex()) ? "女" : nonNull(user.getSex()); // 1 男，2 女
		text.setText(nonNull(user.getPatientName()) + "    " + sex + "    " + nonNull(user.getPhone()));
		return text;
	}

	/**
	 * Keeps a null field from showing up as "null" in the joined text.
	 */
	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
