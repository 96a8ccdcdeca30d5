/*
 * Builds one row per DoctorData for a list view, reusing row views that the list hands back. A
 * null list counts as empty; otherwise positions index straight into the list.
 */
package com.wellebex.gxqrmyy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.medutilities.ImageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.fragment.FlagImageView;
import com.wellebex.medclientengine.object.DoctorData;

import java.util.List;

/** Doctors: avatar (flagged for experts), name and title, speciality. */
public class DoctorListAdapter extends BaseAdapter {
	private List<DoctorData> list;

	public DoctorListAdapter(List<DoctorData> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be set before any data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public DoctorData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflates a row only when there is no view to reuse. A reused view keeps its old
			// contents until they are overwritten below.
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hs_doctor, parent, false);
		}
		DoctorData doctor = getItem(position);
		FlagImageView avatar = (FlagImageView) view.findViewById(R.id.hs_doctor_avatar);
		// Clears the previous doctor's avatar from a reused row before the new image loads.
		avatar.setImageBitmap(null);
		// Any nonzero expert value shows the flag.
		avatar.setFlag(doctor.getExpert() != 0);
		ImageUtils.loadImage(parent.getContext(), doctor.getImage(), 5, avatar);
		String title = doctor.getTitle();
		((TextView) view.findViewById(R.id.hs_doctor_name)).setText(doctor.getName() + (title == null ? "" : "  " + title));
		String goodAt = doctor.getGoogAt();
		((TextView) view.findViewById(R.id.hs_doctor_goodat)).setText(goodAt == null ? "" : "擅长：" + goodAt);
		return view;
	}
}
