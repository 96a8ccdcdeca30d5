/*
 * Shows the confirmation screen for booking one same-day appointment slot and submits the booking.
 * renderContentView must run first: it reads the hospital id, doctor and schedule from the content
 * JSON and fills the labels, and onClick later reuses shData, hospId and shift. Tapping the
 * patient row opens a patient list for result with request code 2, and onActivityResult keeps the
 * choice in mPatient or mPatientDataNew, depending on patient_mode. The confirm button posts the
 * booking. On success it opens PayActivity with the server response plus cost, shift and hid. On
 * failure it shows the server's msg.
 */
package com.wellebex.gxqrmyy.activity.regtoday;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.patient.PatientListReturnActivity;
import com.wellebex.gxqrmyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.gxqrmyy.activity.pay.PayActivity;
import com.wellebex.gxqrmyy.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientengine.object.ScheduleData;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

public class TRegistrationActivity extends TRegDoctorBaseActivity implements View.OnClickListener {
	/**
	 * Never changed in this class, so setDoctorTitle always gets false here.
	 */
	private boolean is_goodAt = false;
	private TextView tv_reg_dep;//科室名称
	private TextView tv_reg_doc;//医生名字
	private TextView tv_reg_time;//排班时段
	private TextView tv_reg_fee;//挂号费用
	private TextView go_reg_patient_card;//病人卡号
	private TextView patientText;//选择就诊人
	private RelativeLayout rl_doc;
	/**
	 * Stays an empty string unless the schedule's shift is 0, 1 or 2. The success handler sends
	 * the same label on to the payment screen.
	 */
	private String shift="";
	private TextView yuyuexuzhi;//预约须知
	private RelativeLayout patientSelector;
	private TextView datashow;
	private ArrayAdapter<PatientData> patientAdapter;
	private PatientData mPatient;
	private PatientDataNew mPatientDataNew;
	private ScheduleData shData;
	private String hospId;
	/**
	 * Read from the version config in renderContentView. Value 1 uses the PatientData list and
	 * value 2 uses the PatientDataNew list. Any other value makes the patient row do nothing and
	 * skips both "no patient" checks.
	 */
	private int patient_mode = -1;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject contentObj) {
		this.addMainView(R.layout.go_reg_day);

		tv_reg_dep = (TextView) findViewById(R.id.tv_reg_dep);
		tv_reg_doc = (TextView) findViewById(R.id.tv_reg_doc);
		tv_reg_time = (TextView) findViewById(R.id.tv_reg_time);
		tv_reg_fee = (TextView) findViewById(R.id.tv_reg_fee);
		go_reg_patient_card = (TextView) findViewById(R.id.go_reg_patient_card);

		patient_mode = AppConfig.versionParamInteger(mThis, "patient_mode");

		patientSelector = (RelativeLayout) findViewById(R.id.go_reg_patient_layout);
		rl_doc = (RelativeLayout) findViewById(R.id.rl_doc);
		patientText = (TextView) findViewById(R.id.go_reg_patient);
		patientSelector.setOnClickListener(this);

		datashow = (TextView) findViewById(R.id.dateTime);
		
		yuyuexuzhi = (TextView) findViewById(R.id.yuyuexuzhi);
		yuyuexuzhi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openActivity(makeStyle(HospitalRegisterIntroActivity.class, 2, "预约须知", "back", "返回", null, null), null);
			}
		});

		// The screen's payload is the data object inside contentObj, carrying hid, doc, schedule
		// and optionally deptName.
		JSONObject data = CommonManager.parseToData(contentObj);
		hospId = JsonUtils.getStr(data, "hid");
		JSONObject docObj = JsonUtils.getJson(data, "doc");

		// Without a doc object the title is left as it is, but DoctorData is still built from the
		// null value below.
		if (docObj != null) {
			setDoctorTitle(docObj, is_goodAt);
		}

		mDoctor = new DoctorData(docObj);
		shData = new ScheduleData(JsonUtils.getJson(data, "schedule"));
		datashow.setText(shData.getDate() + " " + shData.getDay());

		// The department falls back to the top-level deptName when the doctor record has none.
		String dept = mDoctor.getDepName();
		if (dept == null) {
			dept = JsonUtils.getStr(data, "deptName");
		}

		tv_reg_dep.setText(dept);
		tv_reg_doc.setText(mDoctor.getName());
		// A missing or empty doctor name is shown as "未定" (undetermined) rather than blank.
		if(mDoctor.getName() == null || "".equals(mDoctor.getName())){
			tv_reg_doc.setText("未定");
		}
		
		//上午，下午，白天
		switch (shData.getShift()) {

		// Shift codes map to labels: 0 is daytime, 1 is morning and 2 is afternoon. For example, a
		// shift of 2 shows "下午".
		case 0:
			shift = "白天";
			break;
		case 1:
			shift = "上午";
			break;
		case 2:
			shift = "下午";
			break;

		}
		tv_reg_time.setText(shift);
		//价格
		tv_reg_fee.setText(shData.getCost() + "元");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}

	@Override
	protected void clickRightButton(View rButton) {
		CommonManager.gotoMain(mThis);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
			PatientData patient = (PatientData) data.getSerializableExtra("data");
			patientAdapter.add(patient);
		}

		// Request code 2 matches the launches in onClick. The extra is cast to the type that the
		// list for the current patient_mode returns, so mode 1 reads PatientData and mode 2 reads
		// PatientDataNew.
		if (requestCode == 2 && resultCode == RESULT_OK && null != data) {
			if (patient_mode == 1) {
				PatientData patient = (PatientData) data.getSerializableExtra("data");
				mPatient = patient;
				patientText.setText(patient.getName());
				go_reg_patient_card.setText(patient.getCard());
			} else if (patient_mode == 2) {
				PatientDataNew patient = (PatientDataNew) data.getSerializableExtra("data");
				mPatientDataNew = patient;
				patientText.setText(patient.getPatientName());
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ensure_reg:
			if (patient_mode == 1) {
				if (mPatient == null) {
					MessageUtils.showMessage(this, "请选择就诊人");
					return;
				}
			} else if (patient_mode == 2) {
				if (mPatientDataNew == null) {
					MessageUtils.showMessage(this, "请选择就诊人");
					return;
				}

				// Mode 2 copies the chosen PatientDataNew into a fresh PatientData on every
				// confirm, so the request body always uses the same patient JSON shape. The card
				// type string is parsed to an int for it.
				mPatient = new PatientData();
				mPatient.setCard(mPatientDataNew.getHosPatCardNo());
				mPatient.setCardType(Integer.valueOf(mPatientDataNew.getHosPatCardType()));
				mPatient.setId(mPatientDataNew.getPatId());
				mPatient.setID(mPatientDataNew.getCardNo());
				mPatient.setName(mPatientDataNew.getPatientName());
				mPatient.setPhone(mPatientDataNew.getPhoneNo());
				mPatient.setSex(mPatientDataNew.getSex());
			}

			try {

				// param is empty and only goes into building the URL for request code 1024.
				JSONObject param = new JSONObject();
				JSONObject rootJson = new JSONObject();
				JSONObject expectJson = new JSONObject();

				// The body built here has the form {hid, expect:{id, date}, patient, regType:1},
				// with id and date taken from the schedule.
				expectJson.put("id", shData.getID());
				expectJson.put("date", shData.getDate());
				
				rootJson.put("hid", hospId);
				rootJson.put("expect", expectJson);
				rootJson.put("patient", mPatient.toJson());
				rootJson.put("regType", 1);
				
				String url = UrlConfig.getRequestUrl(mThis, 1024, param);
				CloudUtils.sendPostRequest(url, rootJson, true, mThis, new JsonResultHandler() {

					@InjectHttpOk
					protected void onsuccess(ResponseEntity entity) {
						JSONObject data = entity.getResponse();

						// Cost and shift are added before the success check, but hid is added only
						// on success, just before the payment screen receives the whole object as
						// its content.
						JsonUtils.put(data, "cost", shData.getCost());
						JsonUtils.put(data, "shift",shift);
						
						boolean success = entity.isSuccessResult();
						
						if (success) {
							JsonUtils.put(data, "hid", hospId);
							openActivity(makeStyle(PayActivity.class, 0, "确认支付", "back", "返回", null, null),data.toString());

						} else {
							// An unsuccessful result shows the server's msg.
							MessageUtils.showMessage(mThis, JsonUtils.getStr(data,"msg"));
						}

					}

					@InjectHttpErr
					protected void onfail(ResponseEntity r) {
						JSONObject rst=r.getResponse();
						// A transport error shows the server's msg when there is one, otherwise
						// the generic "预约失败！" (booking failed).
						MessageUtils.showMessage(mThis, JsonUtils.getStr(rst, "msg") != null ? JsonUtils.getStr(rst, "msg") : "预约失败！");
					}

				});

			} catch (Exception e) {
				e.printStackTrace();
				MessageUtils.showMessage(mThis, "预约失败！");
			}
			break;

		// Both modes use request code 2 so that onActivityResult picks up the selection.
		case R.id.go_reg_patient_layout:
			
			if (patient_mode == 1) {
				
				openActivityForResult(2, makeStyle(PatientListReturnActivity.class, 2, "就诊人信息列表", "back", "返回", null, "新增"), null);
			} else if (patient_mode == 2) {
				openActivityForResult(2, makeStyle(ManagerPatientListForSearchActivity.class, 2, "就诊人信息列表", "back", "返回", null, "新增"), null);
			}
			break;
		default:
			break;
		}
	}

	
}
