/*
 * Lists a department's doctors for today and, on a tap, fetches that doctor's details before
 * opening the same-day registration screen. renderContentView parses the launching JSON into
 * departmentData, keeps its id and the hid value, then regExpert sends request 780 with the id and
 * today's date. The doctor list fills the injected ListView. Its click handler sends request 793
 * with depId and the doctor id, and passes the response plus hid and the doctor JSON to
 * TRegDoctorBaseActivity.
 */
package com.wellebex.gxqrmyy.activity.regtoday;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.adapter.DoctorListAdapter;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorData;
import com.medutilities.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约专家列表界面
 * 
 * 
 */
@InjectLayer(R.layout.expertlistshow_layout)
public class TRegExpertListActivity extends HsBaseActivity {

	private DepartmentData departmentData;
	private List<DoctorData> dataList;
	@InjectAll
	Views vs;
	private JSONObject json;
	/**
	 * Saved so the item click handler can build the 793 request without going back to
	 * departmentData.
	 */
	private String depId;
	
	/**
	 * Hospital id from hid, carried into the JSON handed to the registration screen.
	 */
	private String hospId;
	
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		data=CommonManager.parseToData(data);
		hospId=JsonUtils.getStr(data, "hid");
		departmentData = new DepartmentData(data);
		depId = departmentData.getID();
		regExpert(departmentData);
	}

	/**
	 * The department id is taken from the departmentData field; the depData parameter is not read.
	 */
	void regExpert(DepartmentData depData) {
		JSONObject urlParam = new JSONObject();
		try {
			urlParam.put("id", departmentData.getID());
			// schDate is the device's current date in yyyy-MM-dd form, so the list always covers
			// today.
			urlParam.put("schDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String reqUrl = UrlConfig
				.getRequestUrl(mThis, 780,
						urlParam);
		CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				System.out.println(entity);
				if (entity.isSuccessResult()) {
					JSONObject json = entity.getResponse();
					dataList = DoctorData.parseDoctorListData(json);
					// Only a non-null empty list shows the no-doctors message; any other result is
					// bound to the ListView.
					if(dataList!=null&&dataList.size()==0) MessageUtils.showMessage(mThis, "该科室没有医生数据！");
					else{
					DoctorListAdapter adapter = new DoctorListAdapter(dataList);
					// Each successful response installs a new adapter and a new click listener,
					// replacing earlier ones.
					vs.mLeft.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					vs.mLeft
							.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									final DoctorData doc=(DoctorData)parent.getItemAtPosition(position);
									// The tapped doctor is serialized once and reused for both the
									// docId parameter and the JSON passed on.
									final JSONObject docJson=doc.toJson();
									JSONObject urlParam = new JSONObject();
									try {
										urlParam.put("id", depId);
										// getString throws if the doctor JSON has no id; the catch
										// then leaves docId out of the request.
										urlParam.put("docId", docJson.getString("id"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									String url = UrlConfig.getRequestUrl(mThis, 793, urlParam);
									CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler(){
										@InjectHttpOk
										protected void onsuccess(ResponseEntity entity){
											JSONObject json=entity.getResponse();
											// hid and doc are added to the 793 response so the
											// registration screen receives the hospital, doctor
											// and response data together.
											JsonUtils.put(json, "hid", hospId);
											JsonUtils.put(json, "doc", docJson);
											TRegExpertListActivity.this.openActivity(makeStyle(
													TRegDoctorBaseActivity.class
													, mModuleType, "当日挂号", "back","返回", null, null), json.toString());
										}
										@InjectHttpErr
										protected void onfail(ResponseEntity entity){
											JSONObject json=entity.getResponse();
											// On a transport error the message is read from the
											// response's msg field.
											MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
										}
									});
								}
							});
					}
				}
			}
			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				// A failed 780 request shows a long Toast rather than MessageUtils.
				Toast.makeText(TRegExpertListActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
			}
		});
	}

	class Views {
		 ListView mLeft;
	}

}
