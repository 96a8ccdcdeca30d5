/*
 * Shows a department's booking page with two tabs: an expert tab that lists doctors and a general
 * tab whose content depends on the doctor_mode setting. fillData stores the page data, and
 * initView installs TabRegisterFragment, which builds each tab's view the first time it is asked
 * for and keeps it in mLeft or mRight. Lists and schedules come from numbered interfaces through
 * UrlConfig and CloudUtils. Choosing a doctor or a free schedule cell fetches more data and opens
 * a booking activity with the merged JSON. The title-bar date button opens a wheel dialog, and
 * confirming a date stores it in currentTime and reloads the doctor list for that date.
 */
package com.wellebex.gxqrmyy.activity.register;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.depart.RegDoctorBaseActivity;
import com.wellebex.gxqrmyy.adapter.DoctorListAdapter;
import com.wellebex.gxqrmyy.adapter.TableAdapter;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.BaseActivity2;
import com.wellebex.gxqrmyy.fragment.AbsTabFragment;
import com.wellebex.gxqrmyy.fragment.TableFragment;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.gxqrmyy.manager.UserManager;
import com.wellebex.gxqrmyy.util.WheelViewDialog;
import com.wellebex.gxqrmyy.activity.register.ScheduleConstants;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.object.ScheduleData;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示科室的排班信息。
 */
@SuppressLint("ValidFragment")
public class DepartmentSchedule extends BaseActivity2 {
	
	/**
	 * 页面数据
	 */
	private JSONObject json;

	/**
	 * 左侧专家列表和右侧普通预约界面
	 */
	ListView mLeft;
	/**
	 * Inflated once from reg_pt; onPhone casts it to LinearLayout, so that layout's root must be a
	 * LinearLayout whenever doctor_mode is 1.
	 */
	View mRight;

	/**
	 * json keeps the parsed page data that onFinishInflate passes to setup, while hospId and
	 * departmentData are read from the raw object; regExpert and the general tab read
	 * departmentData, so they depend on this having run.
	 */
	protected void fillData(JSONObject jo) {
		json = CommonManager.parseToData(jo);
		hospId = JsonUtils.getStr(jo, "hid");
		departmentData = new DepartmentData(jo);
	}

	protected void initView() {
		// The button starts as "日期▼" and is replaced by the chosen month and day once a date is
		// confirmed.
		setRightButton("", "日期"+"▼");
		/**
		 * 初始化布局
		 */
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_main, new TabRegisterFragment()).commit();
	}

	private DepartmentData departmentData;
	// 医生列表数据
	private List<DoctorData> dataList;

	/**
	 * Copied as "hid" into the expert schedule response before it is passed on.
	 */
	private String hospId;
	/**
	 * Asks interface 778 with no parameters whether phone booking is offered; a call button is
	 * added only when the reply has type 1 and a non-empty tel.
	 */
	void checkPhone(){
		try{
			String url = UrlConfig.getRequestUrl(mThis, 778, new JSONObject());
			CloudUtils.sendGetRequest(url, true, mThis,  new JsonResultHandler () {
				@InjectHttpOk
				private void success(ResponseEntity ret){
					if (ret.isSuccessResult()) {//0:不显示 1:显示
						JSONObject jo = ret.getResponse();
						try{
							int type = JsonUtils.getInt(jo, "type");
							String strNumber = "";
							if (1 == type){//电话预约
								strNumber = JsonUtils.getStr(jo, "tel");
								if(strNumber!=null && strNumber.length()>0){
									onPhone(strNumber);//显示
								}
							}
						} catch (Exception e){
							e.printStackTrace();
						}
					}else {
						// A non-success reply shows the server's message, while a network failure
						// (fail) shows the generic request_fail text.
						MessageUtils.showMessage(mThis, ret.getMessage());
					}
				}
				
				@InjectHttpErr
				private void fail(ResponseEntity ret){
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
				}
			});
			
		}catch(Exception e){
			e.printStackTrace();
		}
				
	}
	/**
	 * 在右侧界面添加电话预约按钮
	 * @param strNumber
	 */
	void onPhone(String strNumber){
		// Appends a full-width button 20 px below the existing content of the general tab;
		// ACTION_CALL dials straight away and needs the CALL_PHONE permission on Android.
		LinearLayout right = (LinearLayout)mRight;
		Button button = new Button(mThis);
		button.setBackgroundResource(R.drawable.selector_button);
		button.setText("电话预约");
		button.setTextSize(20);
		button.setTextColor(getResources().getColor(R.color.newui_lightcolor));
		button.setPadding(40, 10, 40, 10);
		// A final copy lets the anonymous click listener capture the number.
		final String number = strNumber;
		button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+number ));  
				startActivity(intent );
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 0, 10, 0);
		lp.gravity = Gravity.CENTER;
		lp.topMargin = 20;
		right.addView(button,lp);
	}
	/**
	 * 获得科室医生列表
	 * 
	 * 
	 */
	void regExpert(final DepartmentData departData) {
		// The id key depends on dep_mode: 1 sends getID, 2 sends getDeptId, and any other value
		// sends no id; the id comes from the departmentData field.
		JSONObject json = new JSONObject();
		try {
			int depModule = AppConfig.versionParamInteger(this, "dep_mode");
			if (depModule == 1) {
				json.put("id", departmentData.getID());
			}else if (depModule == 2) {
				json.put("id", departmentData.getDeptId());
			}
			// Sends only the yyyy-MM-dd part of the chosen label; before any date is picked
			// currentTime is empty, so schDate is sent empty.
			json.put("schDate", currentTime.length() < 10 ? "" : currentTime.substring(0, 10));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = UrlConfig.getRequestUrl(mThis, 780, json);
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity ret) {
				if (ret.isSuccessResult()) {// 成功
					JSONObject json = ret.getResponse();
					dataList = DoctorData.parseDoctorListData(json);
					// An empty list only shows a message and leaves the list's existing adapter in
					// place; otherwise a new adapter replaces it and the click handler is attached
					// again.
					if (null != dataList && dataList.size() == 0) {
						MessageUtils.showMessage(mThis, "该科室没有医生数据！");
					} else {
						DoctorListAdapter doctorlistAdapter = new DoctorListAdapter(dataList);
						mLeft.setAdapter(doctorlistAdapter);// 绑定适配器
						doctorlistAdapter.notifyDataSetChanged();
						/**
						 * 点击跳转专家详细页面
						 */
						mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The clicked doctor's JSON supplies docId here and is added as
								// "doc" to the response that is passed on.
								final JSONObject docJson = ((DoctorData) parent
										.getItemAtPosition(position)).toJson();
								JSONObject json = new JSONObject();
								try {
									int depModule = AppConfig.versionParamInteger(
											DepartmentSchedule.this,
											"dep_mode");
									if (depModule == 1) {
										json.put("id", departmentData.getID());
									} else if (depModule == 2) {
										json.put("id", departmentData.getDeptId());
									}
									json.put("docId", docJson.getString("id"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// 获得专家排班
								String url = UrlConfig.getRequestUrl(mThis, 776, json);
								// Interface 776 returns the chosen doctor's schedule; hid and doc
								// are added to it, and it opens RegDoctorBaseActivity with the
								// current mModuleType.
								CloudUtils.sendGetRequest(url, true, mThis,
										new JsonResultHandler() {

											@InjectHttpOk
											protected void onsuccess(
													ResponseEntity ret) {
												JSONObject json = ret
														.getResponse();
												JsonUtils.put(json, "hid",
														hospId);
												JsonUtils.put(json, "doc",
														docJson);
												openActivity(
														makeStyle(
																RegDoctorBaseActivity.class,
																mModuleType,
																"预约挂号",
																"back", "返回",
																null, null),
														json.toString());
											}

											// Errors show the "msg" field of the error response.
											@InjectHttpErr
											protected void onfail(
													ResponseEntity ret) {
												JSONObject json = ret
														.getResponse();
												MessageUtils.showMessage(mThis,
														JsonUtils.getStr(json,
																"msg"));
											}
										});
							}
						});
						
					}
				} else {
					MessageUtils.showMessage(mThis, ret.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity ret) {
				MessageUtils.showMessage(mThis,
						getResources().getString(R.string.request_fail));
			}
		});
	}

	/**
	 * class TabRegisterFragment 显示tab内容
	 */
	class TabRegisterFragment extends AbsTabFragment {

		/**
		 * Builds the two tabs; each view is created on first request and reused after that.
		 */
		@Override
		protected ContentFactory getContentFactory(final JSONObject json) {
			// 初始化tag所指定的json数据
			final DepartmentData dep = new DepartmentData(json);

			return new ContentFactory() {
				String[] title = { "专家预约", "普通预约" };

				public int getCount() {
					return title.length;
				}

				public String getTitle(int index) {
					return title[index];
				}

				public View getView(int index) {

					View v = null;
					if (index == 0) { // 专家预约
						// The null check creates and loads the list only once; later date changes
						// reload it by calling regExpert directly.
						if (mLeft == null) {
							mLeft = new ListView(getActivity());

							// 获得挂号医生主界面医生
							regExpert(dep);

						}
						v = mLeft;
					}

					else { // 普通预约
						/**
						 * 第一次进入普通预约页面的时候，获取科室排版信息
						 */
						if (mRight == null) {
							
							mRight =  View.inflate(DepartmentSchedule.this, R.layout.reg_pt, null);
							// doctor_mode 1 adds a phone button and 3 adds the schedule table; any
							// other value shows only the fee label and the notice link.
							int doctorMode = AppConfig.versionParamInteger(DepartmentSchedule.this, "doctor_mode");
							TextView vLabel = (TextView) mRight.findViewById(R.id.reg_cate_doc_money);
							if (vLabel != null) {
								String cost = departmentData.getCost();
								// Empty or zero costs ("0", "0.0") show a placeholder instead of a
								// price.
								if (cost == null || "".equals(cost) || "0.0".equals(cost) || "0".equals(cost)) {
									vLabel.setText("暂无挂号费信息");
								}  else {
									// The amount is formatted to two decimals and replaces the
									// first run of digits in the layout's label text, so cost
									// "12.5" gives "￥12.50" in place of that number.
									Pattern p=Pattern.compile("\\d+"); // 正则表达式，匹配数字
									DecimalFormat d=new java.text.DecimalFormat("0.00");
									Double  moneyD=Double.valueOf(cost);
									String money = "￥"+d.format(moneyD);
									
									String src = vLabel.getText().toString();
									src = p.matcher(src).replaceFirst(money); // 用金额替换第一个数字
							
									
									SpannableString stroke = new SpannableString(src);
									// start locates the inserted amount, so the red colour and the
									// 1.2× size apply only to the amount.
									int start = src.indexOf(money);
									// moneyLength holds the length of the money text, so the span runs
									// from start to start+moneyLength.
									int moneyLength = money.length();
									stroke.setSpan(new ForegroundColorSpan(Color.RED), start, start+moneyLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
									stroke.setSpan(new RelativeSizeSpan((float)1.2),start, start+moneyLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
									vLabel.setText(stroke); //普通预约最下面的  挂号费文本
								}
							}
							TextView mTvKnown = (TextView) mRight.findViewById(R.id.reg_txt_to_reg_notice);
							// LinkMovementMethod is what lets the ClickableSpan below receive
							// taps.
							mTvKnown.setMovementMethod(LinkMovementMethod
									.getInstance());

							String txt = "挂号前请仔细阅读《预约须知》";
							SpannableString ss = new SpannableString(txt);
							// Text before '《' is drawn in translucent black; from '《' to the end
							// the text is clickable and opens HospitalRegisterIntroActivity.
							ss.setSpan(new ForegroundColorSpan(0x55000000), 0,
									txt.indexOf('《'),
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							ss.setSpan(new ClickableSpan() {

								@Override
								public void onClick(View widget) {
									openActivity(makeStyle(
											HospitalRegisterIntroActivity.class,
											0, "预约须知", "back", "返回", null,
											null), null);
								}

							}, txt.indexOf('《'), ss.length(),
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							mTvKnown.setText(ss);

							if (doctorMode == 1) {//显示电话预约
								checkPhone();
							}
							
							if (doctorMode == 3) {//普通挂号显示科室排班表
								// Final so the response handlers below can reach the table.
								final TableFragment mTable = (TableFragment) getSupportFragmentManager()
										.findFragmentById(R.id.dep_reg_date_frag);//显示排班表
								mTable.setBorderStyle(2, Color.TRANSPARENT);//设置表格的行列距
								mTable.setCellTextStyle(R.drawable.cell_bg,Color.BLACK);//默认样式的表格是一个样，我自定义一个样式
							
								JSONObject jo = new JSONObject();
								int depModule = AppConfig.versionParamInteger(DepartmentSchedule.this, "dep_mode");
								if (depModule == 1) {
									JsonUtils.put(jo, "id", departmentData.getID());//科室主键
								}else if (depModule == 2) {
									JsonUtils.put(jo, "id", departmentData.getDeptId());
								}
								
								String url = UrlConfig.getRequestUrl(mThis, 775, jo);//获取普通挂号的排班接口
								CloudUtils.sendGetRequest(url,false, mThis, // 最后传false
										new JsonResultHandler() {

											@InjectHttpOk
											protected void onsuccess(ResponseEntity ret) {
												JSONObject json = ret.getResponse();
												// Entries come in pairs per table row, one for each
												// shift column.
												final List<ScheduleData> datas = ScheduleData.parseScheduleData(json);
												
												//通过传入的数据，指定table的适配器
												mTable.setTableAdapter(getTableAdapter(datas));
												mTable.setOnCellClickListener(new TableFragment.OnCellClickListener() {

													@Override
													public void onCellClick(View v,int row, final int column) {
														//判断是否登陆，没登陆的话，直接跳转到登陆界面。
														if (!UserManager.isSignin(mThis)) {
														CommonManager.gotoSignin(mThis);
														return;
													}
													try {
														final JSONObject json = new JSONObject();
														// Interface 1029 is called with no parameters; its
														// response is the base object that the booking data
														// is added to.
														String url = UrlConfig.getRequestUrl(mThis, 1029, json);														
														CloudUtils.sendGetRequest(url, true, mThis,
																new JsonResultHandler() {

																	@InjectHttpOk
																	protected void onsuccess(
																			ResponseEntity ret) {
																		JSONObject json = ret
																				.getResponse();
																		JSONObject schedule = new JSONObject();
																		// Same mapping as getValue: row 1, column 1 gives
																		// entry 2, and row 1, column 2 gives entry 3.
																		int i = row * 2 + column / 2;
																		JsonUtils.put(schedule, "id", datas.get(i).getID());
																		JsonUtils.put(schedule, "date", datas.get(i).getDate());
																		JsonUtils.put(schedule, "day", datas.get(i).getDay());
																		JsonUtils.put(schedule, "shift", datas.get(i).getShift());
																		JsonUtils.put(schedule, "cost", datas.get(i).getCost());
																		
																		JsonUtils.put(json, "schedule", schedule);//取的哪一个班次的数据。
																		JsonUtils.put(json, "deptName", departmentData.getName());
																		JsonUtils.put(json, "deptAddress", departmentData.getAddress());
																		JsonUtils.put(json, "hid", AppConfig.getHospitalID(mThis));
																		// The merged data (schedule, department name and
																		// address, hospital id) opens
																		// RegistrationDeptActivity.
																		openActivity(makeStyle(RegistrationDeptActivity.class,
																				0,
																				"预约挂号",
																				"back",
																				"返回",
																				null,
																				"首页"),
																				json.toString());
																	}

																	@InjectHttpErr
																	protected void onfail(
																			ResponseEntity ret) {
																		JSONObject json = ret
																		.getResponse();
																		MessageUtils.showMessage(mThis,JsonUtils.getStr(json,"msg"));
																	}
															});
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												});
											}

											@InjectHttpErr
											protected void onfail(ResponseEntity ret) {
												JSONObject json = ret.getResponse();
												MessageUtils.showMessage(mThis,JsonUtils.getStr(json,"msg"));
											}
										});

							}
						}
						v = mRight; // 返回右边部分的View
					}

					return v;
				}
			};
		}

		/**
		 * Sets full-width tabs 40 dp high with no margins, then hands the parsed page data to
		 * setup.
		 */
		protected void onFinishInflate() {
			setFillTab(true);
			setTabHeightAndMargin((int) (PixValue.dip.valueOf(40)), 0, 0, 0, 0);

			setup(json);
		}
	}

	/**
	 * Lays out the schedule as three columns (date, morning, afternoon) with two entries per row;
	 * rows are size/2, so 7 entries give 3 rows and the last entry is not shown.
	 */
	TableAdapter getTableAdapter(final List<ScheduleData> data) {
		return new TableAdapter() {

			String[] title = { "放号日", "上午", "下午" };

			public int getColumns() {
				return title.length;
			}

			public int getRows() {
				return data.size() / 2;
			}

			public CharSequence getTitle(int position) {

				if (position >= 0 && position < getColumns()) {
					return title[position];
				}

				return null;
			}

			public CharSequence getValue(int row, int column) {

				// Column 0 reads the row's first entry, and columns 1 and 2 read the first and
				// second entries.
				int i = row * 2 + column / 2;
				ScheduleData d = data.get(i);

				CharSequence ret = null;
				// A missing entry in a shift column leaves the cell blank.
				if (d == null && column != 0)
					return ret;

				switch (column) {
				case 0:
					if (d == null) {
						// A missing first entry takes the date from the row's second entry.
						d = data.get(i + 1);
					}

					// substring(5) drops the year and its dash from a yyyy-MM-dd date, leaving
					// month-day, then adds a space and the weekday; only the month-day part is
					// bold.
					ret = d.getDate().substring(5) + ' ' + d.getDay();

					SpannableString s = new SpannableString(ret);
					s.setSpan(new StyleSpan(Typeface.BOLD), 0,
							ret.toString().indexOf(' '),
							SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
					ret = s;
					break;
				case 1:
					// A shift cell shows text only when the entry's shift matches the column (1
					// morning, 2 afternoon), preferring desc and falling back to the state
					// description.
					if (d.getShift() == 1) {
						ret = d.getDesc();
						if (TextUtils.isEmpty(ret)) {
							ret = ScheduleConstants.getStateDesc(d.getState());
						}
					}
					break;
				case 2:
					if (d.getShift() == 2) {
						ret = d.getDesc();
						if (TextUtils.isEmpty(ret)) {
							ret = ScheduleConstants.getStateDesc(d.getState());
						}
					}
					break;

				}

				// Any non-empty cell text is drawn at 0.8× size.
				if (!TextUtils.isEmpty(ret)) {
					SpannableString s = new SpannableString(ret);
					s.setSpan(new RelativeSizeSpan(0.8f), 0, ret.length(),
							SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
					ret = s;
				}

				return ret;
			}

			public boolean isCellEnable(int row, int column) {
				// Only shift cells whose entry exists and has the free state are enabled; the date
				// column never is.
				ScheduleData sd = data.get(row * 2 + column / 2);
				return column > 0 && sd != null
						&& sd.getState() == ScheduleConstants.SCHEDULE_STATE_FREE;
			}

			public int getColumnHighlight(int column) {
				// Only the date column gets a background colour; 0 means no highlight.
				return column == 0 ? getResources().getColor(
						R.color.mui_leftdrawer_bg) : 0;
			}

			public int getRowHighlight(int row) {
				// Only row index -1 gets the break-line colour.
				return row == -1 ? getResources().getColor(R.color.mui_module_breakline) : 0;
			}

		};
	}

	@Override
	protected void onRightClicked() {
		// Opens the date dialog before the base class handles the click.
		selectTime(currentTime);
		super.onRightClicked();
	}
	
	/**
	 * Holds the chosen wheel label, a yyyy-MM-dd date, a space and the weekday; it stays empty
	 * until a date is confirmed.
	 */
	private String currentTime = "";
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Builds seven labels from WheelViewDialog.dateToWeek(new Date()), each a yyyy-MM-dd date plus
	 * getWeekOfDate, and shows them in a five-row cyclic wheel inside a dialog.
	 */
	public void selectTime(String date) {
		Calendar now = Calendar.getInstance();
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");

		final String[] datesStr = new String[7];
		List<Date> dates = WheelViewDialog.dateToWeek(new Date());
		for (int i = 0; i < dates.size(); i++) {
			Date d = dates.get(i);
			now.setTime(d);
			String dateStr = simple.format(d);
			String weekOfDate = WheelViewDialog.getWeekOfDate(d);
			datesStr[i] = dateStr + " " + weekOfDate;
		}

		AlertDialog dialog = new AlertDialog.Builder(mThis).create();
		dialog.setTitle("选择日期：");
		LinearLayout ll = new LinearLayout(mThis);
		ll.setOrientation(LinearLayout.HORIZONTAL);

		final WheelView wheelView = new WheelView(mThis);
		wheelView.setVisibleItems(5);
		wheelView.setCyclic(true);
		wheelView.setViewAdapter(new ArrayWheelAdapter<String>(mThis, datesStr));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.addView(wheelView, lp);

		dialog.setButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Characters 5–10 hold the month and day; as in the inline example, "05-12"
				// becomes "5-12", then splits into "5" and "12", which gives "5月12" on the button.
				currentTime = datesStr[wheelView.getCurrentItem()];
				String monthDay = currentTime.substring(5, 10);  // 05-12
				if (monthDay.startsWith("0")) {
					monthDay = monthDay.substring(1);
				}
				String[] parts = monthDay.split("-");
				String day = parts[1];
				if (parts[1].startsWith("0")) {
					day = parts[1].substring(1);
				}				
				setRightButton("", parts[0] + "月" + day);   // 12月3
				// The expert list is reloaded for the chosen date.
				regExpert(departmentData);		// 重新获取专家列表
				dialog.dismiss();
			}
		});
		// The cancel button closes the dialog without changing currentTime or reloading.
		dialog.setButton2("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setView(ll);
		dialog.show();
	}
	
}
