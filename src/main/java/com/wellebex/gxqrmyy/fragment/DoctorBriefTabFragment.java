/*
 * Supplies a one-tab factory whose view is a padded, scrollable text: the label "擅长：" with the
 * doctor's good-at field, then the intro after a blank line when there is one.
 */
package com.wellebex.gxqrmyy.fragment;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.medutilities.JsonUtils;
import com.wellebex.medclientengine.object.DoctorData;

import org.json.JSONObject;

/** The tab of the doctor introduction screen (layout doc_brief): the doctor's speciality and introduction. */
public class DoctorBriefTabFragment extends AbsTabFragment {
	/**
	 * Built on the first getView and reused afterwards, even when setup runs again with different
	 * json.
	 */
	private View brief;

	@Override
	protected ContentFactory getContentFactory(final JSONObject json) {
		return new ContentFactory() {
			public int getCount() {
				return 1;
			}

			public String getTitle(int index) {
				return "医生介绍";
			}

			public View getView(int index) {
				if (brief == null) {
					TextView text = new TextView(getActivity());
					// 12 dp in pixels, e.g. 36 px at density 3.0.
					int pad = (int) (12 * getResources().getDisplayMetrics().density);
					text.setPadding(pad, pad, pad, pad);
					text.setTextSize(15);
					String goodAt = new DoctorData(json).getGoogAt();
					String intro = JsonUtils.getStr(json, "intro");
					// A null good-at leaves the label with an empty value; a null intro adds
					// nothing, not even the blank line.
					text.setText("擅长：" + (goodAt == null ? "" : goodAt) + (intro == null ? "" : "\n\n" + intro));
					ScrollView scroll = new ScrollView(getActivity());
					scroll.addView(text);
					brief = scroll;
				}
				return brief;
			}
		};
	}
}
