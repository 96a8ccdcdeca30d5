/*
 * Lets the user confirm one doctor's schedule entry. renderContentView parses the passed JSON into
 * the doctor header and a ScheduleData, shows a one-row table of date, time slot and queue number,
 * and requests the user's patients to fill a spinner. Clicking the time cell opens a grid popup of
 * slots, and picking one sets mCurIndex, which the table reads back. Choosing a spinner row sets
 * mPatient, and a patient added on another screen comes back through onActivityResult. The confirm
 * button checks slot, patient and card number in that order, posts the booking and, on a success
 * result, opens the payment screen with the server response plus cost and hospital id.
 */
package com.wellebex.gxqrmyy.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.depart.RegDoctorBaseActivity;
import com.wellebex.gxqrmyy.activity.patient.AddPatientActivity;
import com.wellebex.gxqrmyy.activity.pay.PayActivity;
import com.wellebex.gxqrmyy.adapter.TableAdapter;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.fragment.TableFragment;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.gxqrmyy.util.TypedAdapter;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.medutilities.BaseUtil;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 选择时间
 */
public class RegistrationTimeActivity extends RegDoctorBaseActivity
{
	private TextView datashow;
	/**
	 * Passed to setDoctorTitle; nothing in this class changes it, so it stays false.
	 */
	private boolean is_goodAt = false;
	/**
	 * Schedule parsed in renderContentView; its date, id and cost feed the table and the booking
	 * request.
	 */
	private com.wellebex.medclientengine.object.ScheduleData shData;
	private String hospId;
	/**
	 * Slot picker built by getTableAdapter; onCreate sets its width once from the table view.
	 */
	private PopupWindow mPop;
	private Spinner mSpinner;
	/**
	 * Patient picked in the spinner; null until a real patient row is chosen, and set back to null
	 * if the placeholder row is picked.
	 */
	private PatientDataNew mPatient;
	/**
	 * Slot picked in the popup; while null the table shows a prompt and onClick refuses to book.
	 */
	private com.wellebex.medclientengine.object.ScheduleData.Index mCurIndex;
	/**
	 * Kept so onActivityResult can append a newly added patient.
	 */
	private ArrayAdapter<PatientDataNew> patientAdapter;
	private CheckBox radioCheckBox;
	private TextView needToKnow;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json)
	{
		addMainView(R.layout.go_reg_next);
		
		// Later reads use this unwrapped data object; "hid" is kept for the booking request.
		JSONObject data = CommonManager.parseToData(json);
		hospId = JsonUtils.getStr(data, "hid");
		
		JSONObject doctor = JsonUtils.getJson(data, "doc");
		if (doctor != null) {
			setDoctorTitle(doctor, is_goodAt);
		}
		mTable = (TableFragment) getSupportFragmentManager().findFragmentById(R.id.date_frag);
		mTable.setBorderStyle(1, Color.TRANSPARENT);//設置表格外框的粗細和顏色
		mTable.setCellTextStyle(R.drawable.cell_bg, Color.BLACK);
		
		// The schedule and its slot list feed both the popup grid and the table adapter.
		shData = com.wellebex.medclientengine.object.ScheduleData.parseScheduleData2(data);
		mTable.setTableAdapter(getTableAdapter(shData));
		
		//病人就诊卡信息
		JSONObject param = new JSONObject();
		// Request 536 with an empty parameter object returns the patient list; the handler fills
		// the spinner from the response's "items" array, and a failed request only shows a
		// message.
		String urlReg = UrlConfig.getRequestUrl(mThis, 536, param);
		
		JsonResultHandler handler = new JsonResultHandler() {
			@InjectHttpOk
			protected void onsuccess(ResponseEntity responseEntity) {
				JSONObject response = responseEntity.getResponse();
				JSONArray jsonlist = JsonUtils.getJsonArray(response, "items");
				
				initSpinner(jsonlist);
			}
			
			@InjectHttpErr
			protected void onfail(ResponseEntity responseEntity) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		};
		CloudUtils.sendGetRequest(urlReg, true, mThis, handler);
		mSpinner = (Spinner) findViewById(R.id.spinner_choose_patient);
		
		needToKnow = (TextView) this.findViewById(R.id.dep_register_need_to_know_detail);
		if (needToKnow != null)
		{
			// LinkMovementMethod lets the ClickableSpan below receive taps.
			needToKnow.setMovementMethod(LinkMovementMethod.getInstance()); 
			String txt = "我已阅读并同意《预约须知》";
			SpannableString ss = new SpannableString(txt);
			// Text before 《 is drawn in translucent black; from 《 to the end the text opens the
			// notice screen when tapped.
			ss.setSpan(new ForegroundColorSpan(0x55000000), 0, txt.indexOf('《'), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					openActivity(makeStyle(HospitalRegisterIntroActivity.class, 0, "预约须知", "back", "返回", null, null), null);
				}
			}, txt.indexOf('《'), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			needToKnow.setText(ss);
		}
		
	}

	@Override
	protected void clickRightButton(View view)
	{
		// The title bar's right button returns to the main screen.
		CommonManager.gotoMain(mThis);
	}

	/**
	 * Builds the slot popup and wires it to the table, then returns a one-row, three-column
	 * adapter whose time and number cells follow mCurIndex.
	 */
	TableAdapter getTableAdapter(final com.wellebex.medclientengine.object.ScheduleData sd) {
		String[] title = { "日期", "时段", "排号" };
		int padding_size = Math.round(PixValue.dip.valueOf(1));
		final GridView popContent = new GridView(mThis);
		// The true argument makes the popup focusable; it is sized to its content until onCreate
		// widens it to the table's width.
		mPop = new PopupWindow(popContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popContent.setNumColumns(3);
		popContent.setPadding(padding_size, padding_size, padding_size, padding_size);
		popContent.setHorizontalSpacing(padding_size);
		popContent.setVerticalSpacing(padding_size);
		popContent.setCacheColorHint(0);
		// An empty ColorDrawable as selector shows no highlight on press.
		popContent.setSelector(new ColorDrawable());
		popContent.setBackgroundColor(0x33000000);
		popContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// AdapterView only delivers clicks on enabled positions, so this is a free slot;
				// the stored slot is what getValue reads for the time and number columns.
				mCurIndex = (com.wellebex.medclientengine.object.ScheduleData.Index) parent.getItemAtPosition(position);
				mTable.invalidate(4);
				mTable.invalidate(5);
				mPop.dismiss();
			}
		});
		mPop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		mTable.setOnCellClickListener(new TableFragment.OnCellClickListener() {

			@Override
			public void onCellClick(View item, int row, int column)
			{
				// Opens the popup directly under the table view, shifted up by one pixel.
				mPop.showAsDropDown(mTable.getView(), 0, -1);
			}
		});
		popContent.setAdapter(new TypedAdapter<com.wellebex.medclientengine.object.ScheduleData.Index>(sd.getIndies()) {

			@Override
			public int getCount() {
				// Pads the count up to whole grid rows: 7 slots in 3 columns give (7/3+1)*3 = 9
				// cells, while 6 slots stay 6.
				int count = super.getCount();
				int column = popContent.getNumColumns();
				if (count % column != 0)
					count = (count / column + 1) * column;
				return count;
			}

			@Override
			protected int getType(int position)
			{
				return 0;
			}

			@Override
			protected int getTypeCount() 
			{
				return 1;
			}

			@Override
			protected View getTypedView(int position, int type, ViewGroup parent)
			{
				// Every cell uses the single view type, inflated from grid_item and centred.
				TextView tv = (TextView) getLayoutInflater().inflate(R.layout.grid_item, parent, false);
				tv.setTextSize(16);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(10, 10, 10, 10);
				return tv;
			}

			@SuppressWarnings("deprecation")
			@Override
			protected void getTypedViewValue(ViewGroup parent, View typedView, int position, int type) 
			{
				TextView tv = (TextView) typedView;
				com.wellebex.medclientengine.object.ScheduleData.Index item = getItem(position);
				// Taken slots show their time but are disabled; cells without a slot are painted
				// white with no text.
				if (item != null) {
					tv.setText(item.time);
					tv.setEnabled(!item.hasTaken);
				} else {
					tv.setBackgroundColor(Color.WHITE);
					tv.setText(null);
				}
			}

			@Override
			public boolean isEnabled(int position) {
				com.wellebex.medclientengine.object.ScheduleData.Index i = getItem(position);
				// A cell is clickable only when it holds a slot not yet taken.
				return i != null && !i.hasTaken;
			}
		});

		return new TableAdapter() {

			@Override
			public int getColumnHighlight(int column) {
				return 0;
			}

			@Override
			public int getColumns() {
				return title.length;
			}

			@Override
			public int getRowHighlight(int row) {
				// Only row -1 gets the table_bg colour; every other row gets no highlight.
				return row == -1 ? getResources().getColor(R.color.table_bg) : 0;
			}

			@Override
			public int getRows() {
				return 1;
			}

			@Override
			public CharSequence getTitle(int column) {
				return column >= 0 && column < getColumns() ? title[column] : null;
			}

			@Override
			public CharSequence getValue(int row, int column) {
				CharSequence str = null;
				switch (column) {
				case 0:
					// Column 0 drops the first five characters of the date and appends the day,
					// with the part before the space in bold; a date in yyyy-MM-dd form becomes
					// MM-dd.
					str = new StringBuilder(sd.getDate().substring(5)).append(' ').append(sd.getDay()).toString();
					SpannableString ss = new SpannableString(str);
					ss.setSpan(new StyleSpan(Typeface.BOLD), 0, str.toString().indexOf(' '), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					str = ss;
					break;
				case 1:
					// Column 1 prompts for a slot until one is picked; the number column stays
					// empty until then and otherwise reads 第N号 from the slot's index.
					str = mCurIndex == null ? "选择时段" : mCurIndex.time;
					break;
				default:
					str = mCurIndex != null ? new StringBuilder().append("第").append(mCurIndex.getIndex()).append("号").toString() : null;
					break;
				}
				if (str != null) {
					SpannableString ss = new SpannableString(str);
					// Every non-null value is drawn at 0.8 of the normal text size.
					ss.setSpan(new RelativeSizeSpan(0.8f), 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					str = ss;
				}
				return str;
			}

			@Override
			public boolean isCellEnable(int row, int column) {
				// Only the time column responds to clicks.
				return column == 1;
			}

		};
	}

	void hidePop() {
		// Reads the spinner's internal mPopup field through BaseUtil and invokes dismiss on it,
		// closing the drop-down from code.
		Object popMenu = BaseUtil.getFieldValue(mSpinner, "mPopup");
		BaseUtil.involkeMethod(popMenu, "dismiss", null);
	}

	private void initSpinner(JSONArray jsonlist)
	{
		final List<PatientDataNew> data = new ArrayList<PatientDataNew>();
		// An empty or missing list only shows a message; the adapter is still installed, so the
		// spinner keeps its placeholder and add rows.
		if (jsonlist == null || jsonlist.length() == 0) {
			MessageUtils.showMessage(mThis, "没有就诊人记录！");
		} else {
			for (int i = 0; i < jsonlist.length(); i++)
			{
				JSONObject jsonObject = (JSONObject) jsonlist.opt(i);
				PatientDataNew ptData = new PatientDataNew(jsonObject);
				data.add(ptData);
			}
		}
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// getItem maps the placeholder and add rows to null, so picking them clears
				// mPatient.
				mPatient = (PatientDataNew) parent.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		mSpinner.setAdapter(patientAdapter = new ArrayAdapter<PatientDataNew>(this, 0, data) {

			public int getCount()
			{
				// Two extra rows frame the patients: position 0 is the "选择就诊人" placeholder and the
				// last is the "添加" row; with 2 patients the count is 4, positions 1 and 2 map to
				// patients 0 and 1, and position 3 is the add row.
				return super.getCount() + 2;
			}

			public android.view.View getDropDownView(int position, android.view.View convertView, android.view.ViewGroup parent) {
				TextView text;
				if (position == getCount() - 1) {
					// The add row is inflated from spinner_btn_item on every call.
					text = (TextView) getLayoutInflater().inflate(R.layout.spinner_btn_item, parent, false);
					text.setText("添加");
				} else {
					text = (TextView) convertView;
					if (convertView == text) {
						text = (TextView) getLayoutInflater().inflate(R.layout.grid_item, parent, false);
						text.setPadding((int) PixValue.dip.valueOf(8), 0, 0, 0);
					}
					if (position == 0) {
						text.setText("选择就诊人");
					} else {
						text.setText(getItem(position).getPatientName());
					}
				}
				return text;
			}

			@Override
			public PatientDataNew getItem(int position) {
				// Skips the placeholder by shifting the position down one, and returns null for
				// both the placeholder and the add row.
				return position > 0 && position < getCount() - 1 ? super.getItem(position - 1) : null;
			}

			@Override
			public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
				// The closed spinner shows its selection with the same view as the drop-down list.
				return getDropDownView(position, convertView, parent);
			};

			@Override
			public boolean isEnabled(int position) {
				// Disables the placeholder and add rows, so only real patients are selectable
				// entries.
				return getItem(position) != null;
			};
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 1 matches the add-patient screen opened in onClick; the returned patient is
		// appended to patientAdapter, which initSpinner must have created, and appears just above
		// the add row.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			PatientDataNew p = (PatientDataNew) data.getSerializableExtra("data");
			patientAdapter.add(p);
		}
	}

	@Override
	public void onClick(View view)
	{
		int viewId = view.getId();
		if (viewId == R.id.btn_ensure_reg)
		{

		// Checks run in order: a slot, then a patient, then a non-empty hospital card number; the
		// first failure shows its message and nothing is sent.
		if (mCurIndex == null) {
				MessageUtils.showMessage(this,"请选择时段");
		} else if (mPatient == null) {
				MessageUtils.showMessage(this,"请选择就诊人");
		} else if (mPatient.getHosPatCardNo() == null || "".equals(mPatient.getHosPatCardNo())) {
				MessageUtils.showMessage(this,"请完善就诊卡信息");
		} else {
			try
			{
				final JSONObject param = new JSONObject();
				JSONObject entity = new JSONObject();
				JSONObject expect = new JSONObject();
				// The expected slot combines the picked index and time with the schedule's id and
				// date.
				expect.put("index", mCurIndex.getIndex());
				expect.put("time", mCurIndex.getTime());
				expect.put("id", shData.getID());
				expect.put("date", shData.getDate());
				entity.put("hid", hospId);
				entity.put("expect", expect);
				// The patient goes out in the PatientData form built by parseNewToOld.
				entity.put("patient", parseNewToOld(mPatient).toJson());
				// Request 1045 is built with an empty parameter object; the booking data travels
				// as the POST body entity.
				String url = UrlConfig.getRequestUrl(mThis, 1045, param);
				JsonResultHandler handler = new JsonResultHandler() {
					
					@InjectHttpOk
					protected void onsuccess(ResponseEntity responseEntity) {
						final JSONObject response = responseEntity.getResponse();
						// Cost is added before the result check; on success the hospital id is
						// added too and the whole object goes to PayActivity as a string.
						JsonUtils.put(response, "cost", shData.getCost());
						if (responseEntity.isSuccessResult()) {
							JsonUtils.put(response, "hid", hospId);
							openActivity(makeStyle(PayActivity.class, 0, "确认支付", "back", "返回",null, null),
									response.toString());
						} else {
							try {
								// A non-success result shows the server's msg; a missing msg
								// throws JSONException, which is only logged.
								MessageUtils.showMessage(mThis, response.getString("msg")
										);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
					@InjectHttpErr
					protected void onfail(ResponseEntity responseEntity) {
						String msg = JsonUtils.getStr(responseEntity.getResponse(), "msg");
						// When the error response has no msg, a generic failure text is shown.
						MessageUtils.showMessage(mThis, msg == null ? "预约失败！" : msg);
					}
				};
				CloudUtils.sendPostRequest(url, entity, true, mThis, handler);
			}
			catch (Exception e)
			{
				// Any exception while building the request, such as a JSONException from put, is
				// logged and reported as a failed booking.
				e.printStackTrace();
				MessageUtils.showMessage(mThis, "预约失败！");
			}
		}
		
		}  else if (viewId == R.id.btn) {
			// Request code 1 routes the returned patient to onActivityResult.
			openActivityForResult(1, makeStyle(AddPatientActivity.class, 0, "添加就诊人", "back", "返回", null, "添加"), null);
		}
	}
	
	private PatientData parseNewToOld(PatientDataNew patientDataNew) {
		// Copies five fields: patId goes to setId, the hospital card number to setCard and cardNo
		// to setID, so the two id setters receive different values.
		PatientData p = new PatientData();	
		p.setId(patientDataNew.getPatId());
		p.setCard(patientDataNew.getHosPatCardNo());
		p.setID(patientDataNew.getCardNo());
		p.setName(patientDataNew.getPatientName());
		p.setPhone(patientDataNew.getPhoneNo());
		return p;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs once before the table view draws, when it has a width: the popup takes that width
		// if it already exists, then the listener removes itself.
		final View v = findViewById(R.id.date_frag);
		v.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw()
			{
				if (mPop != null)
					mPop.setWidth(v.getWidth());
				v.getViewTreeObserver().removeOnPreDrawListener(this);
				// Returning false cancels this one drawing pass.
				return false;
			}
		});
	}
}
