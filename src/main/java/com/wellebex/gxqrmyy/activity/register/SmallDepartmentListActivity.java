/*
 * Shows the sub-departments of one section and routes a tap on one of them to the next screen for
 * the current module type. renderContentView parses the incoming JSON into departmentData, then
 * initData sends request 921 with its section id. On success the parsed depList backs both the
 * list adapter and the item listener. request branches on mModuleType: it opens a schedule,
 * expert-list or symptom-detail screen directly, or first fetches doctors with request 774. The
 * right button opens the section summary and relies on renderContentView having set departmentData
 * first.
 */
package com.wellebex.gxqrmyy.activity.register;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.depart.ShowDoctorActivity;
import com.wellebex.gxqrmyy.activity.diagnose.SicknessDetailForSymptomActivity;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.gxqrmyy.util.ViewHolder;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 界面2：小科室信息
 * 
 */
@InjectLayer(value = R.layout.small_department_list, parent = R.id.layout_main)
public class SmallDepartmentListActivity extends HsBaseActivity {
	
	/**
	 * Bound by the injection framework; it gets an adapter and click listener only after
	 * initData's request succeeds.
	 */
	@InjectView
	private ListView sds;
	private SmallDepAdapter adapter;
	
	/**
	 * Section parsed from the launching JSON; initData and clickRightButton both read it, so
	 * renderContentView must set it before either runs.
	 */
	private DepartmentData departmentData;
	/**
	 * Filled from the 921 response; the adapter's count and items come from this field, not from
	 * its constructor argument.
	 */
	private List<DepartmentData> depList;

	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		JSONObject data = CommonManager.parseToData(json);
		departmentData = new DepartmentData(data);
		// 小科室信息
		initData();
	}
	
	/**
	 * Requests the sub-departments of departmentData's section id and wires the list only when the
	 * result reports success; an unsuccessful result shows the server message, and a transport
	 * error shows the request_fail string.
	 */
	private void initData() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "id", departmentData.getSectId());
		String url = UrlConfig.getRequestUrl(mThis, 921, json);
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				JSONObject json = entity.getResponse();
				if (entity.isSuccessResult()) {
					// 将Json转化为JsonList
					depList = DepartmentData.parseDepartmentListData(json);
					adapter = new SmallDepAdapter(mThis, depList);
					sds.setAdapter(adapter);
					sds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The item is read back through the parent's adapter, so a tapped
							// position maps straight into depList; this local departmentData
							// shadows the field.
							SmallDepAdapter adapter = (SmallDepAdapter) parent.getAdapter();
							DepartmentData departmentData = adapter.getItem(position);
							request(departmentData);
						}
					});
				} else {
					MessageUtils.showMessage(mThis, entity.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				MessageUtils.showMessage(mThis,
						getResources().getString(R.string.request_fail));
			}
		});
	}
	
	/**
	 * Function:小科室适配器
	 */
	public class SmallDepAdapter extends BaseAdapter {
		/**
		 * Both arguments are ignored; getCount and getItem use the enclosing activity's depList,
		 * and inflation uses mThis.
		 */
		public SmallDepAdapter(Context context, List<DepartmentData> depList) {
		}

		@Override
		public int getCount() {
			return depList.size();
		}

		@Override
		public DepartmentData getItem(int position) {
			return depList.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row is reused as is; a new row is inflated once and its TextView is
			// cached in a ViewHolder stored as the tag, so later binds skip findViewById.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mThis).inflate(R.layout.small_department_list_item, null);
				holder.label1 = (TextView) convertView.findViewById(R.id.sm_id); 
				holder.view = convertView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DepartmentData data = getItem(position);
			// A null item leaves the recycled row's earlier text in place.
			if (null != data) {
				holder.label1.setText(data.getDeptName()); // 小科室名称
			}
			return convertView;
		}
	}
	
	/**
	 * Picks the next screen by mModuleType; a value other than 2, 8, 22 or 5 opens nothing, and
	 * the 22/5 branch needs a second round trip before navigating.
	 */
	private void request(DepartmentData departmentData) {
		if (2 == mModuleType) {
			// doctor_mode 1 or 3 leads to the schedule screen and 2 to the expert list; any other
			// value opens nothing.
			int doctor_mode =AppConfig.versionParamInteger(this, "doctor_mode");
			String title = departmentData.getDeptName();
			// Long names are cut: a ten-character name keeps its first eight characters and gains
			// "...", eleven characters in all.
			if (title.length() > 8) {
				title = title.substring(0, 8) + "...";
			}
			if (doctor_mode == 1 || doctor_mode == 3) {
				JSONObject curjson = departmentData.toJson();
				// The department id is added under deptId alongside the department's own JSON
				// before it is passed to the schedule screen.
				JsonUtils.put(curjson, "deptId", departmentData.getDeptId());
				openActivity(makeStyle(DepartmentSchedule.class, mModuleType, title, "back", "返回", null, null), curjson.toString());
			} else if (doctor_mode == 2) {
				openActivity(makeStyle(RegExpertListActivity.class, mModuleType, title, "back", "返回", null, null), departmentData.toJson().toString());
			}
		} else if (8 == mModuleType) {
			JSONObject depJson = departmentData.toJson();
			JSONObject json = new JSONObject();
			// The symptom detail screen gets the department nested under dep rather than at the
			// top level.
			JsonUtils.put(json, "dep", depJson);
			openActivity(makeStyle(SicknessDetailForSymptomActivity.class, mModuleType, "科室详情", "back", "返回", null, null), json.toString());
		} else if (22 == mModuleType || 5 == mModuleType) {
			JSONObject json = new JSONObject();
			JsonUtils.put(json, "id", departmentData.getDeptId());
			String url = UrlConfig.getRequestUrl(mThis, 774, json);
			CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity entity) {
					JSONObject jsonObject = entity.getResponse();
					if (entity.isSuccessResult()) {
						// The doctor response is forwarded with the tapped department attached
						// under dep, so the next screen has both.
						JsonUtils.put(jsonObject, "dep", departmentData.toJson());
						openActivity(makeStyle(ShowDoctorActivity.class, mModuleType, departmentData.getDeptName(), "back", "返回", null, null), jsonObject.toString());
					} else {
						// The failure text here comes from the response's msg field, whereas
						// initData uses entity.getMessage().
						MessageUtils.showMessage(mThis, JsonUtils.getStr(jsonObject, "msg"));
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity entity) {
					MessageUtils.showMessage(mThis,
							getResources().getString(R.string.request_fail));
				}
			});
		}
	}
	
	/**
	 * Opens the section detail screen with only its summary, titled with the section name;
	 * departmentData must already be set by renderContentView.
	 */
	@Override
	protected void clickRightButton(View v) {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "sectSummary", departmentData.getSectSummary());
		openActivity(makeStyle(BigDepartmentDetailActivity.class, mModuleType, 
				departmentData.getSectName(), "back", "返回", null, null), json.toString());
	}
}
