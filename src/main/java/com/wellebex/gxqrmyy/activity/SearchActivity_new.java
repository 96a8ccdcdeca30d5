/*
 * Searches doctors and departments by a typed keyword and opens the chosen result. Editing the
 * search box only switches the button label. Pressing the button either clears the results or
 * sends the keyword to the server and rebuilds searchlist in place as: a doctor title row, the
 * doctors, a department title row, then the departments. The adapter holds that same list object,
 * so each change is followed by notifyDataSetChanged. Tapping a doctor fetches its details before
 * opening the doctor screen. Tapping a department builds a DepartmentData and routes it by the
 * doctor_mode parameter.
 */
package com.wellebex.gxqrmyy.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.depart.DoctorBriefActivity;
import com.wellebex.gxqrmyy.activity.register.DepartmentSchedule;
import com.wellebex.gxqrmyy.activity.register.RegExpertListActivity;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value = R.layout.searchactivity_new, parent = R.id.layout_main)
public class SearchActivity_new extends HsBaseActivity implements
		TextWatcher {
	@InjectAll
	Views vs;
	private String searchText;
	private SearchAdapter_new searchadapter;
	/**
	 * These header rows are inserted into searchlist. Clicks recognise them because doc_title or
	 * dep_title is set, and ignore them.
	 */
	private JSONObject docTitleRow = new JSONObject();
	private JSONObject depTitleRow = new JSONObject();
	private List<JSONObject> deplist = new ArrayList<JSONObject>();
	private List<JSONObject> searchlist = new ArrayList<JSONObject>();
	private String deptId;
	private String deptName;
	private JSONObject department = new JSONObject();
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// searchText is still null at this point. The adapter keeps this list reference, which
		// later requests fill in place, so replacing searchlist with a new list would leave the
		// adapter showing the old one.
		searchadapter=new SearchAdapter_new(mThis, searchlist,searchText);
		vs.doc_list.setAdapter(searchadapter);
		vs.search_text.addTextChangedListener(this);
		//缺省标题
		try {
			docTitleRow.put("doc_title", "医生");
			depTitleRow.put("dep_title", "科室");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 医生、科室列表点击事件
		vs.doc_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				JSONObject json =searchlist.get(position);
				final String doc_title=JsonUtils.getStr(json, "doc_title");
				String dep_title=JsonUtils.getStr(json, "dep_title");
				// Doctor rows carry a nested "department" object and department rows do not. A
				// non-null deptId therefore marks the tapped row as a doctor.
				final String docDeptId=JsonUtils.getStr(JsonUtils.getJson(json, "department"), "deptId");
				
				//标题不可点击
				if(doc_title==null&&dep_title==null){
					if(docDeptId!=null){
						//医生
						try {
							final DoctorData doc=new DoctorData(json);
							JSONObject jsonReq=new JSONObject();
							JsonUtils.put(jsonReq, "depId", docDeptId);
							JsonUtils.put(jsonReq, "id", doc.getID());
							// The query holds the doctor's department id and its own id. The
							// response, not the tapped list row, becomes the payload for the
							// doctor screen.
							String reqUrl=UrlConfig.getRequestUrl(mThis, 773, jsonReq);
							CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
								@InjectHttpOk
								private void success(ResponseEntity re) {
									if (re.isSuccessResult()) {

										JSONObject json = re.getResponse();
										int departmentMode = AppConfig.versionParamInteger(SearchActivity_new.this, "dep_mode");
										// For dep_mode 1 or 2 the department id is added to the
										// response, so the doctor screen receives it. Any other
										// mode passes the response unchanged.
										if (departmentMode == 1) {
											JsonUtils.put(json, "depId", docDeptId);
										}else if(departmentMode == 2){
											JsonUtils.put(json, "depId", docDeptId);
										}
										
										 
										openActivity(makeStyle(DoctorBriefActivity.class, mModuleType, doc.getName()+"医生", "back", "返回", null, null), json.toString());
									} else {
										MessageUtils.showMessage(mThis,re.getMessage());
									}
								}

								@InjectHttpErr
								private void fail(ResponseEntity re) {
									MessageUtils.showMessage(mThis,getResources().getString(R.string.request_fail));
								}
							});
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						
					}else{
						//科室
						deptId = JsonUtils.getStr(json, "id");
						deptName = JsonUtils.getStr(json, "name");
						department = searchlist.get(position);
						DepartmentData depData = new DepartmentData();
						depData.setDeptId(deptId);
						depData.setID(deptId);
						depData.setName(deptName);
						depData.setDeptName(deptName);
						department =depData.toJson();
						request(department);
					}
				}
			}
		});
	}
	
	
	private void click(View v) {
		// Only the cancel/search button is handled here. An empty box clears the results, which
		// acts as cancel.
		if (v == vs.cancel_text) {
			searchText = vs.search_text.getText().toString().trim();
			if (TextUtils.isEmpty(searchText)) {
				searchlist.clear();
				searchadapter.notifyDataSetChanged();
			} else if(searchText.length() == 0 || !searchText.matches("[\\u4E00-\\u9FA5]+")){
				
			}else{
				// Reached only when the text consists entirely of characters in the Unicode range
				// U+4E00 to U+9FA5, such as a two-character name. Text containing any Latin letter
				// or digit falls into the empty branch, and no request is sent.
				try {
					// Both title rows record the current keyword under "guanjian" before the list
					// is rebuilt.
					docTitleRow.put("guanjian", searchText);
					depTitleRow.put("guanjian", searchText);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				requestSearch();
			}
		}
	}

	// 网络请求科室、医生信息
	private void requestSearch() {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("id", searchText);

			// The keyword is sent in the "id" field of the query.
			String url = UrlConfig.getRequestUrl(mThis, 4865, jsonReq);
			CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {

				@InjectHttpOk
				private void success(final ResponseEntity re) {
					if (re.isSuccessResult()) {

						JSONObject json = re.getResponse();
						// The list is cleared only on a successful response, so a failed request
						// leaves the previous results on screen.
						searchlist.clear();
						try {
							// getJSONArray throws if either key is missing. The list is then left
							// cleared or partly filled, and the finally block still refreshes the
							// adapter. For example, 2 doctors and 1 department give 5 rows: a
							// doctor title, 2 doctors, a department title and 1 department.
							JSONArray docjarr = json.getJSONArray("doctors");
							JSONArray depjarr = json.getJSONArray("departments");

							if (docjarr.length() > 0) {
								 searchlist.add(docTitleRow);
								 for (int i = 0; i <docjarr.length(); i++) {
									 searchlist.add(docjarr.getJSONObject(i));
								 }
							}
							 
							if (depjarr.length() > 0) {
								  searchlist.add(depTitleRow);
								  deplist.clear();
								 for (int j = 0; j < depjarr.length(); j++) {
									 searchlist.add(depjarr.getJSONObject(j));
								 }
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							searchadapter.notifyDataSetChanged();
						}

					} else {
						MessageUtils.showMessage(mThis,re.getMessage());
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity re) {
					MessageUtils.showMessage(mThis,getResources().getString(R.string.request_fail));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据配置中心参数 请求医生列表
	 */
	private void request(JSONObject json) {
		int doctorMode = AppConfig.versionParamInteger(this, "doctor_mode");
		// doctor_mode 1 or 3 opens the department schedule and 2 opens the expert list. Any other
		// value opens nothing. Both targets receive the activity's own mTitle.
		if (doctorMode == 1 || doctorMode == 3) {
			openActivity(makeStyle(DepartmentSchedule.class, mModuleType,
					mTitle, "back", "返回", null, null), json.toString());
		} else if (doctorMode == 2) {
			openActivity(makeStyle(RegExpertListActivity.class, mModuleType,
					mTitle, "back", "返回", null, null), json.toString());
		}
	}

	/**
	 * 绑定页面控件
	 */
	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView cancel_text;
		private ListView doc_list;
		private ClearEditText search_text;
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit and updates searchText. It only relabels the button, to cancel
		// when the box is empty and to search otherwise, and never starts a search by itself.
		searchText = vs.search_text.getText().toString().trim();
		if (TextUtils.isEmpty(searchText)) {
			vs.cancel_text.setText("取消");		
		} else {
			vs.cancel_text.setText("搜索");
		}
		
	}

}
