/*
 * Shows one doctor's profile from the incoming data and sends request 776 for that doctor.
 * renderContentView builds docData first, fills the header views, then calls Request, which reads
 * the department and doctor ids from docData. getTableAdapter turns a schedule list into a
 * three-column table in which each row uses two list entries, one for each half-day column.
 */
package com.wellebex.gxqrmyy.activity.register;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.adapter.TableAdapter;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.fragment.FlagImageView;
import com.wellebex.gxqrmyy.fragment.TableFragment;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.gxqrmyy.activity.register.ScheduleConstants;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.object.ScheduleData;
import com.medutilities.ImageUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.reg_doctor_activity)
public class RegDoctorActivity extends HsBaseActivity {
	@InjectAll
	Views vs;
	
	DoctorData docData;

	protected TableFragment mTable;

	class Views {

		TextView cate_name;
		FlagImageView avatar;
		TextView cate_doc_name;
		TextView hos_name;
		TextView cate_doc_skill;

	}

	@Override
	public void renderContentView(Bundle bundle, JSONObject json) {

		JSONObject data = CommonManager.parseToData(json);
		
		// docData must be built first because Request reads its ids; each text view is set only
		// when its field is non-null, otherwise the layout's own text stays.
		docData = new DoctorData(data);
		
		String docName = docData.getName();
		if (docName != null) {
			vs.cate_name.setText(docName);
		}

		String docTitle = docData.getTitle();
		if (docTitle != null) {
			vs.cate_doc_name.setText(docTitle);
		}

		String docDepName = docData.getDepName();
		if (docDepName != null) {
			vs.hos_name.setText(docDepName);
		}

		String goodAt = docData.getGoogAt();
		if (goodAt != null) {
			vs.cate_doc_skill.setText("擅长:" + goodAt);
		}

		if (vs.avatar != null) {

			// Any non-zero expert value turns the avatar flag on.
			vs.avatar.setFlag(docData.getExpert() != 0);
			ImageUtils.loadImage(mThis, docData.getImage(), 5, vs.avatar);

		}

		Request();
	}

	TableAdapter getTableAdapter(final List<ScheduleData> data) {
		return new TableAdapter() {
			String[] title = new String[] { "放号日", "上午", "下午" };

			@Override
			public int getColumns() {
				return title.length;
			}

			@Override
			public int getRows() {
				// Two entries make one row, and integer division drops an odd trailing entry:
				// seven entries give three rows.
				return data.size() / 2;
			}

			@Override
			public CharSequence getTitle(int column) {
				if (column < 0 || column >= getColumns()) {
					return null;
				}

				return title[column];
			}

			@Override
			public CharSequence getValue(int row, int column) {

				// Columns 0 and 1 read entry row*2 and column 2 reads row*2+1; for row 1 that is
				// entries 2, 2 and 3.
				int location = row * 2 + column / 2;
				ScheduleData d = data.get(location);

				if (d == null && column != 0) {
					return null;
				}

				CharSequence value = null;
				switch (column) {
				case 0:
					// If the row's first entry is null, the date is taken from its second entry,
					// so the date column still gets a label.
					if (d == null)
						d = data.get(location + 1);
					// substring(5) drops the first five characters of the date, and the bold span
					// runs from the start up to the first space, so only the date part is bold.
					value = d.getDate().substring(5) + ' ' + d.getDay();
					SpannableString spannableString = new SpannableString(value);
					spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,
							value.toString().indexOf(' '),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					value = spannableString;
					break;
				case 1:
					// A half-day column shows text only when the entry's shift matches it (1 for
					// column 1, 2 for column 2); if desc is empty, the state description is used
					// instead.
					if (d.getShift() == 1) {
						value = d.getDesc();
						if (TextUtils.isEmpty(value)) {
							value = ScheduleConstants
									.getStateDesc(d.getState());
						}
					}
					break;
				case 2:
					if (d.getShift() == 2) {
						value = d.getDesc();
						if (TextUtils.isEmpty(value)) {
							value = ScheduleConstants
									.getStateDesc(d.getState());
						}
					}

					break;
				}

				// Every non-empty cell, including the date label, is wrapped again with a relative
				// size span of 0.8.
				if (!TextUtils.isEmpty(value)) {
					SpannableString spannableStringDesc = new SpannableString(
							value);
					spannableStringDesc.setSpan(
							new RelativeSizeSpan(0.8f), 0, value.length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					value = spannableStringDesc;
				}

				return value;
			}

			@Override
			public boolean isCellEnable(int row, int column) {
				ScheduleData d = data.get(row * 2 + column / 2);
				// Only half-day cells whose entry is non-null and in the FREE state are enabled;
				// the date column never is.
				return column > 0 && d != null
						&& d.getState() == ScheduleConstants.SCHEDULE_STATE_FREE;
			}

			@Override
			public int getRowHighlight(int row) {
				// Only row -1 and column 0 get the white_bg color; every other row and column
				// returns 0.
				return row == -1 ? RegDoctorActivity.this.getResources().getColor(
						R.color.white_bg) : 0;
			}

			@Override
			public int getColumnHighlight(int column) {
				return column == 0 ? RegDoctorActivity.this.getResources().getColor(
						R.color.white_bg) : 0;
			}
		};
	}

	private void Request() {

		String depId = docData.getDepId();
		String docId = docData.getID();

		JSONObject urlParam = new JSONObject();
		try {
			// The keys here are depId and id, taken from the docData set in renderContentView.
			urlParam.put("depId", depId);
			urlParam.put("id", docId);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String reqUrl = UrlConfig.getRequestUrl(mThis, 776,urlParam);
		
		CloudUtils.sendGetRequest(reqUrl, true, mThis,
				new JsonResultHandler() {

					@InjectHttpOk
					private void success(ResponseEntity entity) {
						System.out.println(entity);
						entity.isSuccessResult();

					}

					@InjectHttpErr
					private void fail(ResponseEntity entity) {

						Toast.makeText(RegDoctorActivity.this, "网络请求失败",
								Toast.LENGTH_LONG).show();

					}
				});

	}
}
