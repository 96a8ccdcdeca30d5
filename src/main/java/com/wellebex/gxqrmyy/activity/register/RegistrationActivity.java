/*
 * Shows the booking page for one on-duty doctor's schedule slot and submits the appointment.
 * renderContentView reads the hospital id, doctor, schedule and patient list from the incoming
 * JSON and fills a patient spinner. That spinner has a prompt row first and an "add" row last.
 * Choosing a patient sets mPatient, which gates onClick. onClick either posts the booking and
 * opens the success page with the response, or opens AddPatientActivity under request code 1.
 * onActivityResult appends the patient that screen returns to the same adapter.
 */
package com.wellebex.gxqrmyy.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_System;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.depart.RegDoctorBaseActivity;
import com.wellebex.gxqrmyy.activity.patient.AddPatientActivity;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.medutilities.BaseUtil;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 可值班医生预约挂号
 * @see RegDoctorBaseActivity
 */
public class RegistrationActivity extends RegDoctorBaseActivity implements
		View.OnClickListener {

	/**
	 * Set only by the spinner listener and checked by onClick before any request is sent.
	 */
	private PatientDataNew mPatient;

	/**
	 * Built in renderContentView; its id and date go into the request's "expect" object and its
	 * cost is added to the success response.
	 */
	private com.wellebex.medclientengine.object.ScheduleData shData;

	private String hospId;

	private TextView datashow;
	
	private TextView yuyuexuzhi;

	private Spinner mSpinner;

	private ArrayAdapter<PatientData> patientAdapter;
	
	/**
	 * Never changed in this class, so setDoctorTitle always receives false.
	 */
	private boolean is_goodAt=false;
	

	/**
	 * 扩展含有可值班信息的方法
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject jobj) {
		addMainView(R.layout.go_reg);

		mSpinner = (Spinner) findViewById(R.id.spinner_choose_patient);
		datashow = (TextView) findViewById(R.id.dateTime);
		//点击预约须知，离开了该页面
		yuyuexuzhi=(TextView) findViewById(R.id.yuyuexuzhi);
		yuyuexuzhi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openActivity(makeStyle(HospitalRegisterIntroActivity.class, 2, "预约须知", "back", "返回", null, null), null);
			}
		});
		
		
		// The keys "hid", "doc", "schedule" and "items" are all read from this unwrapped object,
		// not from jobj itself.
		JSONObject data = CommonManager.parseToData(jobj);

		hospId = JsonUtils.getStr(data, "hid");

		JSONObject doctor = JsonUtils.getJson(data, "doc");

		// The doctor header is filled only when the payload carries a "doc" object.
		if (doctor != null) {
			setDoctorTitle(doctor, is_goodAt);
		}

		shData = new com.wellebex.medclientengine.object.ScheduleData(JsonUtils.getJson(data, "schedule"));

		JSONArray jsonArray = JsonUtils.getJsonArray(data, "items");
		initSpinner(jsonArray);
		// Shift 1 shows the morning label; any other value shows the afternoon label.
		datashow.setText(shData.getDate() + " " + shData.getDay() + "("
				+ (shData.getShift() == 1 ? "上午" : "下午") + ")");

	}

	@Override
	protected void clickRightButton(View v) {
		CommonManager.gotoMain(mThis);
	}

	/**
	 * Reads the Spinner's non-public "mPopup" field by reflection and calls dismiss on it to close
	 * an open dropdown.
	 */
	void hidePop() {
		Object mPopup = BaseUtil.getFieldValue(mSpinner, "mPopup");
		BaseUtil.involkeMethod(mPopup, "dismiss", null);
	}

	private void initSpinner(final JSONArray jsonArray) {
		List<PatientData> data = new ArrayList<PatientData>();
		// With no patients the message is shown, but the adapter is still built with just the
		// prompt and add rows.
		if (jsonArray == null || jsonArray.length() == 0) {
			MessageUtils.showMessage(mThis, "没有就诊人记录！");
		} else {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				PatientData ptData = new PatientData(jsonObject);
				data.add(ptData);
			}

		}

		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mPatient = (PatientDataNew) parent.getItemAtPosition(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		// 首项为提示，末项为“添加”按钮，中间为就诊人
		mSpinner.setAdapter(patientAdapter = new ArrayAdapter<PatientData>(
				this, android.R.layout.simple_spinner_item, data) {
			// Adds two synthetic rows, the prompt at 0 and "add" at the last index. With 3
			// patients the count is 5, positions 1–3 map to patients 0–2, and 4 is the add row.
			public int getCount() {
				return super.getCount() + 2;
			};

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				TextView text;
				// The add row is inflated from its own button layout on every call rather than
				// reused.
				if (position == getCount() - 1) {
					text = (TextView) getLayoutInflater().inflate(
							R.layout.spinner_btn_item, parent, false);
					text.setText("添加");
				} else {
					text = (TextView) convertView;
					if (convertView == text) {
						text = (TextView) getLayoutInflater().inflate(
								R.layout.grid_item, parent, false);
						text.setPadding(
								(int) PixValue.dip.valueOf(8.0F),
								0, 0, 0);
					}
					if (position == 0) {
						text.setText("选择就诊人");
					} else {
						text.setText(getItem(position).getName());
					}
				}
				return text;
			}

			// Shifts positions down by one and returns null for the prompt and add rows, which
			// isEnabled and the selection listener both rely on.
			public PatientData getItem(int position) {
				return (position > 0 && position < getCount() - 1) ? super
						.getItem(position - 1) : null;
			};

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The closed spinner shows the same text as the matching dropdown row.
				return getDropDownView(position, convertView, parent);
			};

			// Only rows backed by a patient can be chosen.
			public boolean isEnabled(int position) {
				return getItem(position) != null;
			};

		});

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches openActivityForResult in onClick. Because getCount adds 2, the
		// appended patient appears just above the add row.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			PatientData p = (PatientData) data.getSerializableExtra("data");
			patientAdapter.add(p);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_ensure_reg) {
			if (mPatient == null) {
				MessageUtils.showMessage(this, "请选择就诊人");
			} else {
				try {
					// Sent empty, so the URL comes from request code 1024 alone.
					JSONObject urlParam = new JSONObject();
					JSONObject jsonEntity = new JSONObject();
					JSONObject jsonExpect = new JSONObject();

					jsonExpect.put("id", shData.getID());
					jsonExpect.put("date", shData.getDate());

					jsonEntity.put("hid", hospId);// 获取医院的id号
					jsonEntity.put("expect", jsonExpect);
					// 就诊人信息
					jsonEntity.put("patient", newToOldPatData(mPatient).toJson());

					String url = UrlConfig.getRequestUrl(mThis,
							1024, urlParam);

					CloudUtils
							.sendPostRequest(
									url,
									jsonEntity,
									true,
									mThis,
									new JsonResultHandler() {
										@InjectHttpOk
										protected void onsuccess(
												ResponseEntity r) {
											JSONObject jObj = r.getResponse();
											if (r.isSuccessResult()) {
												// "挂号" 事件统计
												MobclickAgent
														.onEvent(
																RegistrationActivity.this,
																Handler_System
																		.getAppMetaData("UMENG_CHANNEL")
																		+ "_Appoint");
												// The slot's cost is added to the server response so
												// the success page receives it in the same JSON
												// string.
												JsonUtils.put(jObj, "cost",
														shData.getCost());
												openActivity(
														makeStyle(
																RegSuccessActivity.class,
																0,
																"预约成功",
																"back",
																"返回",
																null, null),
														jObj.toString());
											} else {
												MessageUtils
														.showMessage(
																mThis,
																JsonUtils
																		.getStr(jObj,
																				"msg"));
											}
										}
										@InjectHttpErr
										protected void onfail(ResponseEntity r) {
											JSONObject jobj = r.getResponse();
											// Uses the server's "msg" when present and falls back
											// to the generic failure text otherwise.
											MessageUtils.showMessage(
													mThis,
													JsonUtils
															.getStr(jobj, "msg") == null ? "预约失败！"
															: JsonUtils
																	.getStr(
																			jobj,
																			"msg"));
										}

									});
				} catch (Exception e) {
					// Any exception while building the body or sending shows the same generic
					// failure text.
					e.printStackTrace();
					MessageUtils.showMessage(mThis, "预约失败！");
				}
			}
		} else if (id == R.id.btn) {
			openActivityForResult(
					1,
					makeStyle(AddPatientActivity.class, 0, "添加就诊人",
							"back", "返回", null, "添加"), null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 将新数据结构转化为老的结构
	 */
	private PatientData newToOldPatData(PatientDataNew patientDataNew){
		// setId receives the patient id and setID receives the card number; the two setters differ
		// only in letter case.
		PatientData p=new PatientData();
		p.setId(patientDataNew.getPatId());
		p.setCard(patientDataNew.getHosMedCard());
		p.setID(patientDataNew.getCardNo());
		p.setName(patientDataNew.getPatientName());
		p.setPhone(patientDataNew.getPhoneNo());
		p.setSex(patientDataNew.getSex());
		return p;
	}
	

}
