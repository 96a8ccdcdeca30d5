/*
 * Shows the hospital's departments as a two-column table of name and location, and lets the
 * right-hand button open a floor plan. initView must run first so that tableFragment exists.
 * fillData then turns the department list into a TableAdapter and keeps the "planegraph" JSON,
 * which clickRightButton passes on as a string, or reports as absent when it is null.
 */
package com.wellebex.gxqrmyy.activity.hospital;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.adapter.TableAdapter;
import com.wellebex.gxqrmyy.base.BaseActivity2;
import com.wellebex.gxqrmyy.fragment.TableFragment;
import com.wellebex.medclientengine.object.DepartmentData;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class HospitalFloorsActivity extends BaseActivity2 {
	protected TableFragment tableFragment;
	protected JSONObject jsonFloor;

	@Override
	protected void fillData(JSONObject data) {
		try {
			// An exception at any step is only printed and the later steps do not run, so the old
			// adapter or jsonFloor can stay in place.
			tableFragment.setUserVisibleHint(false);
			List<DepartmentData> departments = DepartmentData
					.parseDepartmentListData(data);
			tableFragment.setTableAdapter(getTableAdapter(departments));
			jsonFloor = JsonUtils.getJson(data, "planegraph");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
		addMainView(R.layout.activity_hospital_floors);
		// The fragment is declared in the layout just added, so this lookup must come after
		// addMainView.
		tableFragment = (TableFragment) getSupportFragmentManager()
				.findFragmentById(R.id.hos_floor_date_frag);
		tableFragment.setBorderStyle(2, 0);
	}

	TableAdapter getTableAdapter(final List<DepartmentData> departments) {
		return new TableAdapter() {
			String[] title = { "科室", "位置" };

			// Only column 0 gets the drawer background colour; 0 means no highlight for the other
			// column.
			public int getColumnHighlight(int postion) {
				return postion == 0 ? getResources().getColor(
						R.color.mui_leftdrawer_bg) : 0;
			}

			public int getColumns() {
				return title.length;
			}

			// Only row index -1 gets the break-line colour; department rows start at 0 and get
			// none.
			public int getRowHighlight(int postion) {
				return postion == -1 ? getResources().getColor(
						R.color.mui_module_breakline) : 0;
			}

			public int getRows() {
				return departments.size();
			}

			public CharSequence getTitle(int cellIndex) {
				CharSequence content = null;
				// An index outside the two titles gives null; a valid title is enlarged to 1.2
				// times.
				if (cellIndex >= 0 && cellIndex < getColumns()) {
					SpannableString ss = new SpannableString(title[cellIndex]);
					ss.setSpan(new RelativeSizeSpan(1.2f), 0,
							title[cellIndex].toString().length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					content = ss;
				}
				return content;
			}

			public boolean isCellEnable(int row, int column) {
				// The entry is fetched before the column test, so row must be a valid index even
				// for column 0. Only column 1 with a non-null entry is enabled.
				DepartmentData sd = departments.get(row + column / 2);
				return column > 0 && sd != null;
			}

			public CharSequence getValue(int row, int column) {
				// With two columns, column / 2 is 0 for both, so the index is the row: row 3,
				// column 1 reads entry 3.
				int location = column / 2 + row;
				DepartmentData d = departments.get(location);
				CharSequence ret = null;
				// 空格
				if (d == null && column != 0) {
					ret = null;
				} else {
					switch (column) {
					case 0:
						// In column 0 a null entry takes the name of the following entry.
						if (d == null) {
							d = departments.get(location + 1);
						}
						ret = d.getName();
						if (ret != null) {
							SpannableString ss = new SpannableString(ret);
							ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ret
									.toString().length(),
									Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							ret = ss;
						}
						break;
					case 1:
						if (d == null) {
							d = departments.get(location + 1);
						}
						ret = d.getAddress();
						if (ret != null) {
							SpannableString ss = new SpannableString(ret);
							ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ret
									.toString().length(),
									Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							ret = ss;
						}
						break;
					default:
						break;
					}
					// Bold name or address text is then shrunk to 0.9 size; empty or null text is
					// returned as it is.
					if (!TextUtils.isEmpty(ret)) {
						SpannableString ss = new SpannableString(ret);
						ss.setSpan(new RelativeSizeSpan(0.9f), 0, ret.length(),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						ret = ss;
					}
				}
				return ret;
			}
		};
	}

	@Override
	public void clickRightButton(View view) {
		// jsonFloor stays null until fillData has read a floor plan.
		if (jsonFloor == null)
			MessageUtils.showMessage(mThis, "医院没有平面导航图！");
		else
			openActivity(
					makeStyle(HosptialFloorActivity.class, mModuleType, "医院平面图",
							"back", "返回", null,
							null), jsonFloor.toString());
	}

}
