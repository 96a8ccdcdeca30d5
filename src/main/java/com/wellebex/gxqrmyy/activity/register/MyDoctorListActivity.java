/*
 * Lists doctors parsed from the incoming data and, when one is tapped, requests that doctor's data
 * before opening RegDoctorBaseActivity. renderContentView fills the list and installs the item
 * listener. Each tap sends request 776, and its success callback adds hid and doc entries to the
 * response JSON and passes it on as a string.
 */
package com.wellebex.gxqrmyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.depart.RegDoctorBaseActivity;
import com.wellebex.gxqrmyy.adapter.DoctorListAdapter;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorData;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.expertlistshow_layout)
public class MyDoctorListActivity extends HsBaseActivity {
	@InjectAll
	Views vs;

	private DepartmentData departmentData;
	private List<DoctorData> dataList;
	private String depId ;
	private String hospId;
	private JSONObject json;

	class Views {
		ListView mLeft;
		ImageView doc_img_no_data;
	}

	@Override
	public void renderContentView(Bundle bundle, JSONObject json) {

		JSONObject data = CommonManager.parseToData(json);
		
		// The parsed list drives both the empty-state check and the adapter.
		dataList = DoctorData.parseDoctorListData(data);

		// Only a non-null empty list swaps the list for the no-data image; the adapter is set in
		// every case.
		if (dataList != null && dataList.size() == 0) {
			
			vs.mLeft.setVisibility(View.GONE);
			
			vs.doc_img_no_data.setVisibility(View.VISIBLE);
			
		}

		DoctorListAdapter adapter = new DoctorListAdapter(dataList);

		vs.mLeft.setAdapter(adapter);
		adapter.notifyDataSetChanged();
			
		vs.mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {

				// The doctor's JSON is captured here so the asynchronous callback can add it under
				// "doc" to the response it passes on.
				final JSONObject docJson = ((DoctorData) parent.getItemAtPosition(position)).toJson();
				
				final DoctorData mdoc = (DoctorData) parent.getItemAtPosition(position);
				JSONObject urlParam = new JSONObject();

				try {
					// id (department) and docId (doctor) identify the doctor for request 776,
					// which fetches that doctor's schedule.
					urlParam.put("id", mdoc.getDepId());
					urlParam.put("docId", mdoc.getID());
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String url = UrlConfig.getRequestUrl(mThis, 776, urlParam);

				CloudUtils.sendGetRequest(url, true, mThis,
						new JsonResultHandler() {

							@InjectHttpOk
							protected void onsuccess(ResponseEntity entity) {

								JSONObject json = entity.getResponse();
								
								// hid and doc are added to the response object itself, so the next
								// screen receives the server response and the tapped doctor
								// together in one JSON string.
								JsonUtils.put(json, "hid", hospId);
								
								JsonUtils.put(json, "doc", docJson);

								openActivity(
										makeStyle(RegDoctorBaseActivity.class,
												mModuleType, "预约挂号", "back",
												"返回", null, null),
										json.toString());

							}

							// The error text comes from the response's "msg" field rather than
							// from a fixed string.
							@InjectHttpErr
							protected void onfail(ResponseEntity entity) {

								JSONObject json = entity.getResponse();

								MessageUtils.showMessage(mThis,
										JsonUtils.getStr(json, "msg"));
							}

						});

			}
		});

	}

}
