/*
 * Shows one department's registration options in two tabs: a list of expert doctors loaded from
 * request 780, and a general registration view whose content depends on the doctor_mode setting.
 * renderContentView must run first, since it reads register_schedule_mode and register_mode, picks
 * the table's column titles and builds departmentData, which the tabs and every request read. In
 * doctor_mode 3, a schedule from request 800 is shown through getTableAdapter, which maps each
 * table cell to one entry of a flat list. The cell click handler repeats that mapping to pick the
 * entry passed on to registration. Choosing a doctor fetches that doctor's data (request 793) and
 * opens the doctor screen.
 */
package com.wellebex.gxqrmyy.activity.regtoday;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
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
import com.wellebex.gxqrmyy.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.gxqrmyy.adapter.DoctorListAdapter;
import com.wellebex.gxqrmyy.adapter.TableAdapter;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.BaseActivity;
import com.wellebex.gxqrmyy.fragment.AbsTabFragment;
import com.wellebex.gxqrmyy.fragment.TableFragment;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.gxqrmyy.manager.UserManager;
import com.wellebex.gxqrmyy.activity.register.ScheduleConstants;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.object.ScheduleData;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TabRegisterFragment is a non-static inner fragment that reads this activity's fields; the
 * annotation silences Android lint's ValidFragment check, which flags fragments that cannot be
 * recreated through a public no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class TDepartmentSchedule extends BaseActivity {
	/**
	 * Expert tab's doctor list, created by the tab factory the first time it is requested and
	 * filled asynchronously by regExpert, so it stays null until tab 0 has been built.
	 */
	ListView mLeft;
	/**
	 * General tab's root view, inflated from reg_pt when first requested; onPhone casts it to
	 * LinearLayout, so that layout's root must be one.
	 */
	View mRight;
	private JSONObject json;
	/**
	 * Last doctor list parsed from the request 780 response; the expert tab's adapter is built
	 * from it.
	 */
	private List<DoctorData> dataList;
	/**
	 * Built in renderContentView from the screen's parsed data and read for the department id,
	 * name, address and cost.
	 */
	private DepartmentData departmentData;
	/**
	 * Chooses how the flat schedule list is grouped into rows and columns (1 to 4); it stays -1
	 * until renderContentView, and any other value gives a table with no rows.
	 */
	private int register_schedule_mode = -1;
	/**
	 * Only value 1 lets a schedule cell click open registration.
	 */
	private int register_mode = -1;
	/**
	 * Column titles picked by register_schedule_mode; its length is the column count, so an
	 * unknown mode leaves the table with no columns.
	 */
	private String[] title = new String[0];

	/**
	 * Asks the server (request 778, no parameters) whether to offer phone booking; when type is 1
	 * and tel is non-empty, a call button is added to the general tab. Parse and request-building
	 * errors are only logged.
	 */
	void checkPhone() {
		try {
			String url = UrlConfig.getRequestUrl(mThis, 778, new JSONObject());
			CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
				@InjectHttpOk private void success(ResponseEntity entity) {
					if(entity.isSuccessResult()) {
						JSONObject json = entity.getResponse();
						try {
							int type = JsonUtils.getInt(json, "type");
							if(1 == type){//显示按钮
								String strNumber = JsonUtils.getStr(json, "tel");
								if(strNumber != null && strNumber.length() > 0) {
									onPhone(strNumber);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}						
					} else {
						MessageUtils.showMessage(mThis, entity.getMessage());
					}		
				}
				// Transport-level failure shows a generic request-failed text instead of a server
				// message.
				@InjectHttpErr private void fail(ResponseEntity entity) {
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));	
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}			
	}
	/**
	 * Appends a full-width call button after mRight's existing children; since checkPhone calls
	 * this from an asynchronous reply, the button appears only once that reply arrives.
	 */
	void onPhone(String strNumber) {

		LinearLayout right = (LinearLayout) mRight;
		// define button
		Button button = new Button(mThis);
		button.setBackgroundResource(R.drawable.selector_button);
		button.setText("电话预约");
		button.setTextSize(20);
		button.setTextColor(getResources().getColor(R.color.newui_lightcolor));
		button.setPadding(40, 10, 40, 10);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once instead of opening the dialer, which on Android needs
				// the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + strNumber));
				startActivity(intent);
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 0, 10, 0);
		lp.gravity = Gravity.CENTER;
		// setMargins gave 10px left and right and 0 on top; this assignment replaces the top
		// value, leaving 20px above the button.
		lp.topMargin = 20;
		right.addView(button, lp);
	}

	/**
	 * Loads today's doctors for the department into mLeft, reading the department from the
	 * departmentData field. The id sent depends on dep_mode: 1 sends getID, 2 sends getDeptId, and
	 * any other value sends no id. schDate is the device's current date in yyyy-MM-dd form.
	 */
	void regExpert(DepartmentData depData) {
		//如果满足条件请求时传递科室内码，默认科室对照码
		JSONObject urlParam = new JSONObject();
    	try {
    		int depModule = AppConfig.versionParamInteger(this, "dep_mode");
    		if(depModule == 1) {
    			urlParam.put("id", departmentData.getID());
    		}else if(depModule == 2) {
    			urlParam.put("id", departmentData.getDeptId());
    		}
    		urlParam.put("schDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String reqUrl = UrlConfig.getRequestUrl(mThis, 780, urlParam);
		CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
			@InjectHttpOk private void success(ResponseEntity entity) {
				if(entity.isSuccessResult()) {
					JSONObject json = entity.getResponse();
					dataList = DoctorData.parseDoctorListData(json);
					// An empty list only shows a message and leaves mLeft without an adapter;
					// otherwise a new adapter replaces any earlier one.
					if(dataList != null && dataList.size() == 0) {
						MessageUtils.showMessage(mThis, "该科室没有医生数据！");
					} else {
						DoctorListAdapter adapter = new DoctorListAdapter(dataList);
						mLeft.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
								// The tapped doctor is taken from the adapter and turned into JSON
								// so it can be attached to the next response.
								JSONObject docJson = ((DoctorData)parent.getItemAtPosition(position)).toJson();
								
								JSONObject urlParam = new JSONObject();
						    	try {
									// This request always sends getID, whatever dep_mode is,
									// together with the doctor's id.
									urlParam.put("id", departmentData.getID());
									urlParam.put("docId", docJson.getString("id"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								String url = UrlConfig.getRequestUrl(mThis, 793, urlParam);
								CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
									
									@InjectHttpOk
									protected void onsuccess(ResponseEntity r) {
										JSONObject json = r.getResponse();
										// The doctor's JSON is merged into the response under
										// "doc", so the next screen receives both in one string.
										JsonUtils.put(json, "doc", docJson);
										
										openActivity(
												makeStyle(TRegDoctorBaseActivity.class, mModuleType, "当日挂号", "back", "返回", null, null),
												json.toString());
									};
									@InjectHttpErr
									protected void onfail(ResponseEntity r) {
										// A failed request shows the msg field of the error
										// response.
										JSONObject json = r.getResponse();
										MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
									}
								});
							}
						});
					}					
				} else {
					MessageUtils.showMessage(mThis, entity.getMessage());
				}		
			}
			@InjectHttpErr private void fail(ResponseEntity entity) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));	
			}
		});
	}
	/**
	 * Builds the table model over a flat schedule list in which each table row (one day) owns a
	 * fixed group of consecutive entries: 2 in mode 1, 5 in modes 2 and 3, 4 in mode 4. Each cell
	 * maps to one entry of its row's group and shows text only when that entry's shift matches the
	 * column. The same cell-to-index mapping appears in getValue, isCellEnable and the click
	 * handler, so all three must change together.
	 */
	TableAdapter getTableAdapter(final List<ScheduleData> data) {
		return new TableAdapter() {
			@Override
			public int getColumnHighlight(int column) {
				// Only the date column gets the table_bg colour; other columns return 0.
				return ((column == 0) ? getResources().getColor(R.color.table_bg) : 0);
			}
			@Override
			public int getColumns() {
				return title.length;
			}
			@Override
			public int getRowHighlight(int row) {
				// Only row index -1 gets the table_bg colour; every other row returns 0.
				return ((row == -1) ? getResources().getColor(R.color.table_bg) : 0);
			}
			@Override
			public int getRows() {
				// Integer division drops an incomplete trailing group: mode 2 with 17 entries
				// gives 17 / 5 = 3 rows, so the last two entries are never shown. Unknown modes
				// give 0 rows.
				int rows = 0;
				if(register_schedule_mode == 1) {
					rows = data.size() / 2;
				} else if(register_schedule_mode == 2) {
					rows = data.size() / 5;
				} else if(register_schedule_mode == 3) {
					rows = data.size() / 5;
				} else if(register_schedule_mode == 4) {
					rows = data.size() / 4;
				}
				return rows;
			}
			@Override
			public CharSequence getTitle(int column) {
				return ((column >= 0 && column < getColumns()) ? title[column] : null);
			}
			@Override
			public CharSequence getValue(int row, int column) {
				// Index of this cell's entry. Mode 1: columns 0 and 1 map to row*2 and column 2 to
				// row*2+1 (row 3 gives 6, 6, 7). Mode 2: columns 1, 2, 3 map to offsets 0, 1, 4 of
				// the row's five entries. Mode 3: every column maps to row*5+4. Mode 4: columns 1
				// to 4 map to offsets 0, 2, 1, 3. In modes 2 and 4, column 0 stays at index 0.
				int location = 0;
				if(register_schedule_mode == 1) {
					location = row * 2 + column / 2;
				} else if(register_schedule_mode == 2) {
					if(column == 1) {
						location = row * 5;
					}
					if(column == 2) {
						location =row * 5 + 1;
					}
					if(column == 3) {
						location =row * 5 + 4;
					}
				} else if(register_schedule_mode == 3) {
					location = row * 5 + 4;
				} else if(register_schedule_mode == 4) {
					if(column == 1) {
						location = row * 4;
					}
					if(column == 2) {
						location =row * 4 + 2;
					}
					if(column == 3) {
						location =row * 4 + 1;
					}
					if(column == 4) {
						location =row * 4 + 3;
					}
				}
				// The list may hold null entries; a null entry leaves the cell empty, except in
				// the date column, which finds its own entry.
				ScheduleData d = data.get(location);
				CharSequence ret = null;
				if(d != null || column == 0) {
					if(register_schedule_mode == 1) {
						switch(column) {
						case 0:
							// In mode 1, when the first entry of the pair is null, the second
							// (row*2+1) supplies the date.
							if(d == null) {
								d = data.get(location+1);
							}
							// substring(5) drops the first five characters of the date, so a
							// yyyy-MM-dd value shows as MM-dd, then a space and the day; the bold
							// span covers only the text before that space.
							ret = d.getDate().substring(5) + ' ' + d.getDay();

							SpannableString s = new SpannableString(ret);
							s.setSpan(new StyleSpan(Typeface.BOLD), 0, ret.toString().indexOf(' '), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							ret = s;
							break;
						case 1:
							// Shows the entry's own description, or the text ScheduleConstants
							// gives for its state when that is empty; an entry whose shift is not
							// 1 leaves the cell empty.
							if(d.getShift() == 1) {
								ret = d.getDesc();
								if( TextUtils.isEmpty(ret) ) {
									ret = ScheduleConstants.getStateDesc(d.getState());
								}
							}

							break;
						case 2:
							if(d.getShift() == 2) {
								ret = d.getDesc();
								if( TextUtils.isEmpty(ret) ) {
									ret = ScheduleConstants.getStateDesc(d.getState());
								}
							}

							break;
						}
					} else if(register_schedule_mode == 2) {
						switch(column) {
						case 0:
							// The date column ignores the mapped index and takes the first
							// non-null of the row's five entries, so at least one of them must be
							// non-null.
							for (int i = 0; i < 5; i++) {
								d = data.get(row*5 + i);
								if(d != null) {
									break;
								}
							}
							ret = d.getDate().substring(5) + ' ' + d.getDay();
							SpannableString s = new SpannableString(ret);
							s.setSpan(new StyleSpan(Typeface.BOLD), 0, ret.toString().indexOf(' '), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							ret = s;
							break;
						case 1:
							// Columns 1, 2 and 3 show the entry only when its shift is 1, 2 or 0
							// respectively.
							if(d.getShift() == 1) {
								ret = d.getDesc();
								if( TextUtils.isEmpty(ret) ) {
									ret = ScheduleConstants.getStateDesc(d.getState());
								}
							}

							break;
						case 2:
							if(d.getShift() == 2) {
								ret = d.getDesc();
								if( TextUtils.isEmpty(ret) ) {
									ret = ScheduleConstants.getStateDesc(d.getState());
								}
							}

							break;
						case 3:
							if(d.getShift() == 0) {
								ret = d.getDesc();
								if( TextUtils.isEmpty(ret) ) {
									ret = ScheduleConstants.getStateDesc(d.getState());
								}
							}

							break;
						}
					} else if(register_schedule_mode == 3) {
						switch(column) {
						case 0:
							// The mapping already loaded offset 4, but the date still comes from
							// the first non-null entry among offsets 0 to 4.
							for (int i = 0; i < 5; i++) {
								d = data.get(row*5 + i);
								if(d != null) {
									break;
								}
							}
							ret = d.getDate().substring(5) + ' ' + d.getDay();
							SpannableString s = new SpannableString(ret);
							s.setSpan(new StyleSpan(Typeface.BOLD), 0, ret.toString().indexOf(' '), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							ret = s;
							break;
						case 1:
							// The single schedule column shows offset 4 only when its shift is 0.
							if(d.getShift() == 0) {
								ret = d.getDesc();
								if( TextUtils.isEmpty(ret) ) {
									ret = ScheduleConstants.getStateDesc(d.getState());
								}
							}

							break;
						}
					} else if(register_schedule_mode == 4) {
						switch(column) {
						case 0:
							// Same first-non-null search, over the row's four entries.
							for (int i = 0; i < 4; i++) {
								d = data.get(row*4 + i);
								if(d != null) {
									break;
								}
							}
							// The newline after the space puts the day on a second line, while the
							// bold span still ends at the space after the date.
							ret = d.getDate().substring(5) + ' ' + "\n" + d.getDay();
							SpannableString s = new SpannableString(ret);
							s.setSpan(new StyleSpan(Typeface.BOLD), 0, ret.toString().indexOf(' '), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							ret = s;
							break;
						case 1:
							// Mode 4 columns 1 to 4 expect shifts 1, 12, 2 and 0; an entry with
							// getRemain() of 0 or less shows 已满 instead of its description.
							if(d.getShift() == 1) {
								if(d.getRemain()>0) {
									ret = d.getDesc(); 
									if( TextUtils.isEmpty(ret) ) {
										ret = ScheduleConstants.getStateDesc(d.getState());
									}
								}else {
									ret = "已满"; 
									if( TextUtils.isEmpty(ret) ) {
										ret = ScheduleConstants.getStateDesc(d.getState());
									}
								}
							}
							break;
						case 2:
							if(d.getShift() == 12) {
								if(d.getRemain()>0) {
									ret = d.getDesc(); 
									if( TextUtils.isEmpty(ret) ) {
										ret = ScheduleConstants.getStateDesc(d.getState());
									}
								}else {
									ret = "已满"; 
									if( TextUtils.isEmpty(ret) ) {
										ret = ScheduleConstants.getStateDesc(d.getState());
									}
								}
							}
							break;
						case 3:
							if(d.getShift() == 2) {
								if(d.getRemain()>0) {
									ret = d.getDesc(); 
									if( TextUtils.isEmpty(ret) ) {
										ret = ScheduleConstants.getStateDesc(d.getState());
									}
								}else {
									ret = "已满"; 
									if( TextUtils.isEmpty(ret) ) {
										ret = ScheduleConstants.getStateDesc(d.getState());
									}
								}
							}
							break;
						case 4:
							if(d.getShift() == 0) {
								if(d.getRemain()>0) {
									ret = d.getDesc(); 
									if( TextUtils.isEmpty(ret) ) {
										ret = ScheduleConstants.getStateDesc(d.getState());
									}
								}else {
									ret = "已满"; 
									if( TextUtils.isEmpty(ret) ) {
										ret = ScheduleConstants.getStateDesc(d.getState());
									}
								}
							}
							break;
						}
					}
					// Every non-empty cell, the date included, is drawn at 0.8 of the base size;
					// wrapping an existing Spanned in a new SpannableString keeps the bold span
					// set above.
					if( !TextUtils.isEmpty(ret) ) {
						SpannableString s = new SpannableString(ret);
						s.setSpan(new RelativeSizeSpan(0.8f), 0, ret.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						ret = s;
					}
				}
				return ret;
			}
			@Override
			public boolean isCellEnable(int row, int column) {
				// Starts from a fresh ScheduleData so an unknown mode still has a non-null value;
				// the known modes replace it with the mapped entry.
				ScheduleData sd = new ScheduleData();
				if(register_schedule_mode == 1) {
					sd = data.get(row * 2 + column / 2);
				} else if(register_schedule_mode == 2) {
					int location = 0;
					if(column == 1) {
						location = row * 5;
					}
					if(column == 2) {
						location =row * 5 + 1;
					}
					if(column == 3) {
						location =row * 5 + 4;
					}
					sd = data.get(location);
				} else if(register_schedule_mode == 3) {
					// Only column 1 maps to offset 4 here; column 0 falls back to index 0 but is
					// disabled by the column check below.
					int location = 0;
					if(column == 1) {
						location = row * 5 + 4;
					}
					sd = data.get(location);
				} else if(register_schedule_mode == 4) {
					int location = 0;
					if(column == 1) {
						location = row * 4;
					}
					if(column == 2) {
						location =row * 4 + 2;
					}
					if(column == 3) {
						location =row * 4 + 1;
					}
					if(column == 4) {
						location =row * 4 + 3;
					}
					sd = data.get(location);
				}
				// A cell is enabled only outside the date column, with a non-null entry whose
				// state is SCHEDULE_STATE_FREE.
				return ((column > 0) && (sd != null) && (sd.getState() == ScheduleConstants.SCHEDULE_STATE_FREE));
			}
		};
	}
	/**
	 * Must run before the tab fragment builds its views: it sets the two mode settings and column
	 * titles the schedule table reads, and builds departmentData, before installing the tab
	 * fragment in layout_main.
	 */
	@Override
	public void renderContentView(Bundle bundle, JSONObject json) {

		register_schedule_mode = AppConfig.versionParamInteger(mThis, "register_schedule_mode");
		register_mode = AppConfig.versionParamInteger(mThis, "register_mode");
		// Titles follow the cell mapping in getTableAdapter: mode 1 has the date, morning and
		// afternoon columns; mode 2 adds a daytime column; mode 3 has only date and daytime; mode
		// 4 has morning, midday, afternoon and evening. Unknown modes keep the empty array.
		if(register_schedule_mode == 1) {
			String[] titles = { 
					"放号日",
					"上午",
					"下午",
			};
			title = titles;
		} else if(register_schedule_mode == 2) {
			String[] titles = { 
					"放号日",
					"上午",
					"下午",
					"白天",
			};
			title = titles;
		} else if(register_schedule_mode == 3) {
			String[] titles = { 
					"放号日",
					"白天"

			};
			title = titles;
		} else if(register_schedule_mode == 4) {
			String[] titles = { 
					"放号日",
					"上午",
					"午间",
					"下午",
					"晚间"
			};
			title = titles;
		}
 
		
		JSONObject object = CommonManager.parseToData(json);

		 
		
		
		departmentData = new DepartmentData(object);
		// The fragment is installed only after departmentData is set, because its tab views read
		// it.
		getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.layout_main, new TabRegisterFragment())
			.commit();		
	}
	/**
	 * Two-tab fragment: tab 0 lists expert doctors and tab 1 shows general registration. Each tab
	 * view is built once and cached in the activity's mLeft or mRight, so its network requests run
	 * only on first creation.
	 */
	class TabRegisterFragment extends AbsTabFragment {
		@Override protected ContentFactory getContentFactory(JSONObject json) {
			// dep is built from the fragment's setup JSON and passed to regExpert.
			final DepartmentData dep = new DepartmentData(json);
			return new ContentFactory() {
				String[] title = { "专家挂号", "普通挂号" };
				@Override public int getCount() {
					return title.length;
				}
				@Override public String getTitle(int tab) {
					return title[tab];
				}
				@Override public View getView(int tab) {
					View v;
					if(tab == 0) {
						if(mLeft == null) {
							mLeft = new ListView(getActivity());
							regExpert(dep);
						}
						v = mLeft;
					} else {
						if(mRight == null) {
							// Built once: below, the fee label and notice link are set up, then
							// doctor_mode 1 checks for a phone button and doctor_mode 3 loads the
							// schedule table; other values show only the label and notice.
							mRight = View.inflate(TDepartmentSchedule.this, R.layout.reg_pt, null);
												
							int doctorMode = AppConfig.versionParamInteger(
									TDepartmentSchedule.this, "doctor_mode");
							
							TextView vLabel = (TextView) mRight.findViewById(R.id.reg_cate_doc_money);
							if(vLabel != null) {
								String cost = departmentData.getCost();
								// The fee is shown only when cost is non-empty and not "0" or
								// "0.0"; otherwise the label says no fee information is available.
								if(cost != null && (!"".equals(cost)) && (!"0.0".equals(cost)) && (!"0".equals(cost))) {
									// The first run of digits in the label's layout text is
									// replaced by the formatted price; for example, cost "12.5"
									// becomes ￥12.50.
									Pattern p = Pattern.compile("\\d+");
									
									DecimalFormat d = new DecimalFormat("0.00");
									Double moneyD = Double.valueOf(cost);
									String money = "￥" + d.format(moneyD);
									String src = p.matcher(vLabel.getText().toString()).replaceFirst(money);
									
									SpannableString stroke = new SpannableString(src);
									int start = src.indexOf(money);
									// moneyLength holds the length of the price, so the red and enlarged
									// span runs from start to start + moneyLength.
									int moneyLength = money.length();
									stroke.setSpan(new ForegroundColorSpan(Color.RED), start, start + moneyLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
									stroke.setSpan(new RelativeSizeSpan(1.2f), start, start + moneyLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
									vLabel.setText(stroke);
								} else {
									vLabel.setText("暂无挂号费信息");
								}
								
							}
							
							TextView mTvKnown = (TextView) mRight.findViewById(R.id.reg_txt_to_reg_notice);
							// LinkMovementMethod is what lets the ClickableSpan below receive
							// taps.
							mTvKnown.setMovementMethod(LinkMovementMethod.getInstance());
							String txt = "挂号前请仔细阅读《预约须知》";
							SpannableString ss = new SpannableString(txt);
							// Text before 《 is drawn in translucent black; from 《 to the end, a
							// tap opens the booking notice screen.
							ss.setSpan(new ForegroundColorSpan(0x55000000), 0, txt.indexOf('《'), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							ss.setSpan(new ClickableSpan() {
								@Override public void onClick(View widget) {
									openActivity(makeStyle(HospitalRegisterIntroActivity.class, 0, "预约须知","back", "返回", null, null), null);
							}
							}, txt.indexOf('《'), ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							mTvKnown.setText(ss);
							
							
							

							if(doctorMode == 1)	{
								checkPhone();								
							}
							
							if(doctorMode == 3) {
								// The table fragment is looked up, not created, so the inflated
								// layout must already contain a TableFragment with id
								// dep_reg_date_frag.
								final TableFragment mTable = (TableFragment) 
										getSupportFragmentManager()
										.findFragmentById(R.id.dep_reg_date_frag);
								
								mTable.setBorderStyle(2, Color.TRANSPARENT);
								mTable.setCellTextStyle(R.drawable.cell_bg, Color.BLACK);

								JSONObject urlParam = new JSONObject();
								// Same dep_mode choice of department id as in regExpert.
								int depModule = AppConfig.versionParamInteger(TDepartmentSchedule.this, "dep_mode");
								if(depModule == 1) {
									JsonUtils.put(urlParam, "id", departmentData.getID());
								}else if(depModule == 2) {
									JsonUtils.put(urlParam, "id", departmentData.getDeptId());
								}

								String url = UrlConfig.getRequestUrl(mThis, 800, urlParam);
								
								CloudUtils.sendGetRequest(url, false, mThis, new JsonResultHandler() {
									
									@InjectHttpOk
									protected void onsuccess(ResponseEntity r) {
										JSONObject json = r.getResponse();
										// This flat list is what getTableAdapter groups into rows,
										// and the click handler indexes it.
										final List<ScheduleData> datas = ScheduleData.parseScheduleDataFiveColumn(json);
										mTable.setTableAdapter(getTableAdapter(datas));
										mTable.setOnCellClickListener(new TableFragment.OnCellClickListener() {
											@Override
											public void onCellClick(View v, int row, int column) {
												// Sign-in is checked on each tap; a signed-out user
												// is sent to sign in and the tap does nothing else.
												if(!UserManager.isSignin(mThis)) {
													CommonManager.gotoSignin(mThis);
												} else {	
													
													// Same cell-to-index mapping as getTableAdapter; in
													// mode 3 column 1 gives row*5+4, and column 0 or an
													// unknown mode gives 0.
													int location = 0;
													if(register_schedule_mode == 1) {
														location = row * 2 + column / 2;
													} else if(register_schedule_mode == 2) {
														if(column == 1) {
															location = row * 5;
														}
														if(column == 2) {
															location =row * 5 + 1;
														}
														if(column == 3) {
															location =row * 5 + 4;
														}
													} else if(register_schedule_mode == 3) {
														if(column == 1) {
															location = row * 5 + 4;
														}
													} else if(register_schedule_mode == 4) {
														if(column == 1) {
															location = row * 4;
														}
														if(column == 2) {
															location =row * 4 + 2;
														}
														if(column == 3) {
															location =row * 4 + 1;
														}
														if(column == 4) {
															location =row * 4 + 3;
														}
													}
													// Only register_mode 1 acts on the tap: it passes
													// the chosen entry's id, date, day, shift and cost,
													// plus the department name and address and the
													// hospital id, to the registration screen.
													if(register_mode == 1) {
														JSONObject json = new JSONObject();
														JSONObject scheduleJson = new JSONObject();
														
														JsonUtils.put(scheduleJson, "id", datas.get(location).getID());
														JsonUtils.put(scheduleJson, "date", datas.get(location).getDate());
														JsonUtils.put(scheduleJson, "day", datas.get(location).getDay());
														JsonUtils.put(scheduleJson, "shift", datas.get(location).getShift());
														JsonUtils.put(scheduleJson, "cost", datas.get(location).getCost());
														
														JsonUtils.put(json, "schedule", scheduleJson);
														JsonUtils.put(json, "deptName", departmentData.getName());
														JsonUtils.put(json, "deptAddress", departmentData.getAddress());
														JsonUtils.put(json, "hid", AppConfig.getHospitalID(mThis));
														
														openActivity(makeStyle(TRegistrationActivity.class, 0, "预约挂号", "back", "返回", null, "首页"),
																json.toString());
													} 
												}
											}
										});
									};
									@InjectHttpErr
									protected void onfail(ResponseEntity r) {
										JSONObject json = r.getResponse();
										MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
									}
								});
							}
						}
						v = mRight;
					}
					return v;
				}
			};
		}
		/**
		 * Once the tab layout is inflated, tabs are set to fill the width at 40dp high with no
		 * margins, then setup builds them from the activity's json field.
		 */
		@Override protected void onFinishInflate() {
			setFillTab(true);
			setTabHeightAndMargin((int) PixValue.dip.valueOf(40), 0, 0, 0, 0);
			setup(TDepartmentSchedule.this.json);
		}
	}
}
