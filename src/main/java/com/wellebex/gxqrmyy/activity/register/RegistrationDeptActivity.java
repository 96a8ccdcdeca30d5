/*
 * Shows the department-level booking page used when no duty doctor is involved, with the layout
 * supplied through @InjectLayer. renderContentView reads the hospital id, department name,
 * schedule and patient list from the incoming JSON. It builds a partly clickable notice line that
 * opens the booking-notice page and shows the registration fee. The patient spinner, add-patient
 * round trip and booking request follow the same path as the doctor booking page. Here the
 * spinner's PatientData is sent with its own toJson, and no analytics event is logged.
 */
package com.wellebex.gxqrmyy.activity.register;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.patient.AddPatientActivity;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.medutilities.BaseUtil;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @see RegDoctorBaseActivity
 * 无值班医生 
 * 科室挂号
 */
@InjectLayer(R.layout.go_reg_dept)
public class RegistrationDeptActivity extends HsBaseActivity implements
		View.OnClickListener {

	/**
	 * Null until a patient row is selected; onClick shows a prompt instead of posting while it is
	 * null.
	 */
	private PatientData mPatient;

	/**
	 * Parsed in renderContentView; supplies the id and date for the request, the fee display and
	 * the cost passed to the success page.
	 */
	private com.wellebex.medclientengine.object.ScheduleData shData;

	private String hospId;

	private TextView depText;// deptName
	private TextView costText;// 挂号费

	private TextView datashow;

	private TextView yuyuexuzhi;

	private Spinner mSpinner;

	private ArrayAdapter<PatientData> patientAdapter;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject jobj) {
		depText = (TextView) findViewById(R.id.go_reg_dep_name);
		costText = (TextView)findViewById(R.id.go_reg_dep_cost);
		mSpinner = (Spinner) findViewById(R.id.spinner_choose_patient);
		datashow = (TextView) findViewById(R.id.dateTime);

		yuyuexuzhi = (TextView) findViewById(R.id.go_reg_dep_notice);
		// LinkMovementMethod is what lets the ClickableSpan below receive taps inside the
		// TextView.
		yuyuexuzhi.setMovementMethod(LinkMovementMethod.getInstance());

		String txt = "挂号前请仔细阅读《预约须知》";
		SpannableString ss = new SpannableString(txt);
		// Greys the text before the opening book-title bracket; from the bracket to the end is the
		// clickable link.
		ss.setSpan(new ForegroundColorSpan(0x55000000), 0,
				txt.indexOf('《'), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// Uses style value 0, whereas the doctor booking page opens the same notice page
				// with 2.
				openActivity( makeStyle(HospitalRegisterIntroActivity.class, 0, "预约须知", "back", "返回", null, null), null);
			}

		}, txt.indexOf('《'), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		yuyuexuzhi.setText(ss);

		// Keys "hid", "schedule", "items" and "deptName" are read from this unwrapped object.
		JSONObject data = CommonManager.parseToData(jobj);

		hospId = JsonUtils.getStr(data, "hid");

		shData = new com.wellebex.medclientengine.object.ScheduleData(JsonUtils.getJson(data, "schedule"));

		JSONArray jsonArray = JsonUtils.getJsonArray(data, "items");
		initSpinner(jsonArray);
		depText.setText(JsonUtils.getStr(data, "deptName"));

		float cost =shData.getCost();
		
		// A cost of exactly zero shows the no-fee text instead of a formatted amount.
		if (0 == cost || (""+cost).equals("") || 0 == cost) {
			costText.setText("暂无挂号费信息");
		} else {
			// 用格式化后的金额替换文本中的第一个数字并高亮
			final Pattern p= Pattern.compile("\\d+");
			// Always two decimals, e.g. a cost of 12.5 becomes "￥12.50" and 8 becomes "￥8.00".
			final DecimalFormat d = new java.text.DecimalFormat("0.00");  
			Double moneyD = (double) cost;
			String money = "￥"+d.format(moneyD);
			// Only the first digit run is replaced. If the layout text reads "fee: 0", it becomes
			// "fee: ￥12.50".
			String src = p.matcher(costText.getText().toString()).replaceFirst(money);
			SpannableString stroke = new SpannableString(src);
			// Here moneyLength holds the length of the money text, so the span range is start to
			// start+moneyLength.
			int start = src.indexOf(money);
			int moneyLength = money.length();
			// Both spans cover the same range, making the amount red and 1.2 times the surrounding
			// size.
			stroke.setSpan(new ForegroundColorSpan(Color.RED), start,start+moneyLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			stroke.setSpan(new RelativeSizeSpan(1.2f), start,start+moneyLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			costText.setText(stroke);
		}
		datashow.setText(shData.getDate() + " " + shData.getDay() + "("
				+ (shData.getShift() == 1 ? "上午" : "下午") + ")");

	}

	@Override
	protected void clickRightButton(View v) {
		CommonManager.gotoMain(mThis);
	}

	void hidePop() {
		// Fetches the Spinner's non-public "mPopup" field by reflection so that dismiss can be
		// invoked on it.
		Object mPopup = BaseUtil.getFieldValue(mSpinner, "mPopup");

		BaseUtil.involkeMethod(mPopup, "dismiss", null);
	}

	private void initSpinner(final JSONArray jsonArray) {
		List<PatientData> data = new ArrayList<PatientData>();
		// An empty or missing list shows a message but still leaves the prompt and add rows in the
		// spinner.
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
				// Positions 0 and the last row yield null from getItem, so choosing them leaves
				// mPatient null.
				mPatient = (PatientData) parent.getItemAtPosition(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		// 首项为提示，末项为“添加”按钮，中间为就诊人
		mSpinner.setAdapter(patientAdapter = new ArrayAdapter<PatientData>(
				this, android.R.layout.simple_spinner_item, data) {
			public int getCount() {
				// Two extra rows are added. For 2 patients the count is 4: 0 is the prompt, 1–2
				// are patients and 3 is "add".
				return super.getCount() + 2;
			};

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				TextView text;
				// The last position always gets a fresh view from the button layout, labelled
				// "add".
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

			public PatientData getItem(int position) {
				// Positions inside the range map to the patient one index lower; anything else
				// returns null.
				return (position > 0 && position < getCount() - 1) ? super
						.getItem(position - 1) : null;
			};

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The collapsed spinner is rendered with the dropdown row logic.
				return getDropDownView(position, convertView, parent);
			};

			public boolean isEnabled(int position) {
				// Disables the prompt and add rows as selectable items.
				return getItem(position) != null;
			};

		});

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 pairs with the add-patient launch in onClick, and the returned patient is
		// appended before the add row.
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
					JSONObject urlParam = new JSONObject();
					JSONObject jsonEntity = new JSONObject();
					JSONObject jsonExpect = new JSONObject();

					jsonExpect.put("id", shData.getID());
					jsonExpect.put("date", shData.getDate());

					jsonEntity.put("hid", hospId);// 获取医院的id号
					jsonEntity.put("expect", jsonExpect);
					// Unlike the doctor page, the selected PatientData is serialised directly,
					// giving {hid, expect:{id, date}, patient}.
					jsonEntity.put("patient", mPatient.toJson());
					// The empty urlParam leaves the endpoint determined by request code 1024.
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
												// The slot cost is added to the response before it
												// is passed as a string to the success page.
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
											// Falls back to the default failure text when the
											// error response has no "msg".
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
					e.printStackTrace();
					// JSON building or sending errors end here with the generic failure message.
					MessageUtils.showMessage(mThis, "预约失败！");
				}
			}
		} else if (id == R.id.btn) {
			// Request code 1 is what onActivityResult checks before adding the returned patient.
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

}
