/*
 * Shows a doctor's profile header above either a bookable schedule table or a call-to-register
 * button, then starts registration for a tapped slot. renderContentView reads two version
 * parameters. With doctor_mode 1 it takes the phone path: checkPhone asks the server for a number
 * and the submit button dials it. Any other value parses schedule entries, fills the table through
 * getTableAdapter and handles cell taps. setDoctorTitle fills the header and sets mDoctor, whose
 * ID, hospital ID and JSON the tap handlers later read. register_mode picks which request and next
 * screen a tap leads to, and subclasses can claim a tap first through openSchedule.
 */
package com.wellebex.gxqrmyy.activity.depart;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.gxqrmyy.activity.register.RegistrationActivity;
import com.wellebex.gxqrmyy.activity.register.RegistrationTimeActivity;
import com.wellebex.gxqrmyy.activity.register.ScheduleConstants;
import com.wellebex.gxqrmyy.activity.register.ScheduleData;
import com.wellebex.gxqrmyy.adapter.TableAdapter;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.BaseActivity;
import com.wellebex.gxqrmyy.fragment.FlagImageView;
import com.wellebex.gxqrmyy.fragment.TableFragment;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.gxqrmyy.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegDoctorBaseActivity extends BaseActivity {
	
	/**
	 * Set by setDoctorTitle from the page data or its nested doc object. The cell-tap requests
	 * read its ID, hospital ID and JSON, so it must be assigned before a tap arrives.
	 */
	protected DoctorData mDoctor;
	public TableFragment mTable;
	private TextView mTvKnown;
	private TextView mTvSubmit;
	/**
	 * Read from the version parameters on each render. 1 fetches request 1029 and opens
	 * RegistrationActivity, and 2 fetches request 1046 for the chosen slot and opens
	 * RegistrationTimeActivity. Any other value makes a tap do nothing after the sign-in and
	 * openSchedule checks.
	 */
	int register_mode;
	
	/**
	 * Passed to both setDoctorTitle calls here and not changed anywhere in this class.
	 */
	boolean is_goodAt = true; //是否显示擅长
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject object) {
		
		addMainView(R.layout.reg_date);
		
		register_mode = AppConfig.versionParamInteger(mThis, "register_mode");
		JSONObject obj = CommonManager.parseToData(object);
		
		mTable = (TableFragment) getSupportFragmentManager().findFragmentById(
				R.id.date_frag);
		
		//设置表格样式
		mTable.setBorderStyle(2, Color.TRANSPARENT);
		mTable.setCellTextStyle(R.drawable.cell_bg, Color.BLACK);
		
		// Phone mode: no adapter is given to the table and the registration notice layer is made
		// visible. Registering happens only by calling the number fetched in checkPhone.
		if(AppConfig.versionParamInteger(this, "doctor_mode") == 1){
			setDoctorTitle(obj,is_goodAt);
			findViewById(R.id.reg_notice_layer).setVisibility(View.VISIBLE);
			mTable.setUserVisibleHint(false);
			mTvKnown = (TextView) findViewById(R.id.txt_to_reg_notice);
			mTvKnown.setText(null);
			mTvKnown.setVisibility(View.GONE);
			mTvSubmit = (TextView) findViewById(R.id.btn_ensure_register);
			// Must run after mTvSubmit is bound above, since the response handler shows that view
			// and stores the number as its tag.
			checkPhone();
			mTvSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the number set by checkPhone. Until that request succeeds with
					// a non-empty number the tag stays null, and a tap does nothing.
					String phone = (String) v.getTag();
					if(phone != null){
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
						startActivity(intent);
					}
				}
			});
		}else{
			
			// Declared final so the tap listener and the adapter share the same entries; every
			// five entries make one table row.
			final List<ScheduleData> datas = ScheduleData.parseScheduleData(obj);
			
			setDoctorTitle(obj,is_goodAt);
			
			mTable.setTableAdapter(getTableAdapter(datas));
			mTable.setOnCellClickListener(new TableFragment.OnCellClickListener() {
				@Override
				public void onCellClick(View v, final int row, final int column) {
					
					// Signed-out users are sent to sign in and the tap is dropped, so the slot
					// must be tapped again afterwards.
					if (!UserManager.isSignin(mThis)) {
						CommonManager.gotoSignin(mThis);
						return;
					}
					// Uses the same mapping as the adapter: column 1 of row r uses entry r*5+4
					// (row 2 gives index 14), and any other column uses entry 0. A subclass
					// returning true has handled the tap itself.
					if (openSchedule(datas.get(column == 1 ? row * 5 + 4 : 0))) {
						return;
					}
					
					if(register_mode==1) {
						try {
							JSONObject object = new JSONObject();
							// Request 1029 is built with no parameters; the chosen slot is added
							// to the response locally instead of being sent.
							String url = UrlConfig.getRequestUrl(mThis, 1029, object);
							
							CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler(){
								@InjectHttpOk
								protected void onsuccess(final ResponseEntity responseEntity) {
									// The response becomes the payload for RegistrationActivity.
									// The doctor ID, the chosen slot's fields, the hospital ID and
									// the full doctor JSON are merged into it before opening.
									JSONObject response = responseEntity.getResponse();
									JsonUtils.put(response, "did", mDoctor.getID());
									
									JSONObject json = new JSONObject();
									int index = 0 ;
									
									if(column == 1)
									{
										index = row * 5 + 4;
									}
									JsonUtils.put(json, "id", datas.get(index).getID());
									JsonUtils.put(json, "date", datas.get(index).getDate());
									JsonUtils.put(json, "day", datas.get(index).getDay());
									JsonUtils.put(json, "shift", datas.get(index).getShift());
									JsonUtils.put(json, "cost", datas.get(index).getCost());
									
									JsonUtils.put(response, "schedule", json);
									
									JsonUtils.put(response, "hid", mDoctor.getHosId());
									
									// The object returned by this put is serialised as the next
									// screen's data.
									JSONObject jsonobject = JsonUtils.put(response, "doc", mDoctor.toJson());
									
									openActivity(
											makeStyle(RegistrationActivity.class, 0,
													"预约挂号", "back", "返回", null,
													"首页"), jsonobject.toString());
									
								}
								@InjectHttpErr
								protected void onfail(ResponseEntity responseEntity) {
									MessageUtils.showMessage(mThis,getResources().getString(R.string.request_fail));
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if(register_mode==2)
					{
						
						int index = 0 ;
						if(column == 1)
						{
							index = row * 5 + 4;
						}
						
						// Unlike mode 1, the slot ID travels in the request as sid, together with
						// the doctor and hospital IDs.
						JSONObject object = new JSONObject();
						JsonUtils.put(object, "did", mDoctor.getID());
						JsonUtils.put(object, "sid", datas.get(index).getID());
						JsonUtils.put(object, "hid", mDoctor.getHosId());
						
						String url = UrlConfig.getRequestUrl(mThis, 1046, object);
						
						CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler(){
							@InjectHttpOk
							protected void onsuccess(final ResponseEntity responseEntity) {
								JSONObject response = responseEntity.getResponse();
								
								JsonUtils.put(response, "did", mDoctor.getID());
								JsonUtils.put(response, "hid", mDoctor.getHosId());
								
								openActivity(
										makeStyle(RegistrationTimeActivity.class, 0,
												"预约挂号", "back", "返回", "", "首页"),JsonUtils.put(response, "doc", mDoctor.toJson()).toString());
							}
							@InjectHttpErr
							protected void onfail(ResponseEntity responseEntity) {
								MessageUtils.showMessage(mThis,getResources().getString(R.string.request_fail));
							}
						});
					}
				}
			});
		}
	}
	
	/**
	 * Asks the server, through request 778, whether registration is by phone. Only a success
	 * result with type 1 and a non-empty tel reveals mTvSubmit and stores the number as its tag. A
	 * non-success result shows the server's message, and a request error shows the generic failure
	 * text.
	 */
	void checkPhone() {
		try {
			String url = UrlConfig.getRequestUrl(
					mThis, 778, new JSONObject());
			CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler(){
				@InjectHttpOk
				private void success(ResponseEntity responseEntity) {
					if(responseEntity.isSuccessResult()){
						JSONObject json = responseEntity.getResponse();
						try {
							int isTel = JsonUtils.getInt(json, "type");
							if(1 == isTel){
								String strNumber = JsonUtils.getStr(json, "tel");
								if(!TextUtils.isEmpty(strNumber)){
									mTvSubmit.setVisibility(View.VISIBLE);
									mTvSubmit.setTag(strNumber);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						MessageUtils.showMessage(mThis, responseEntity.getMessage());
					}
				}
				@InjectHttpErr
				private void fail(ResponseEntity responseEntity) {
					MessageUtils.showMessage(mThis,getResources().getString(R.string.request_fail));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a two-column table, release day and daytime, over a flat list in which each row owns
	 * five consecutive entries. Only the fifth entry of a row, at offset 4, backs the daytime
	 * cell.
	 */
	TableAdapter getTableAdapter(final List<ScheduleData> data) {
		TableAdapter adapter = new TableAdapter() {
			String[] title = new String[] { "放号日", "白天" };
			
			@Override
			public int getColumns() {
				return title.length;
			}

			// Integer division drops a trailing partial group: 12 entries give 2 rows, and entries
			// 10 and 11 are never shown.
			@Override
			public int getRows() {
				/** 每5条排班数据为一行 */
				return data.size() / 5;
			}

			@Override
			public CharSequence getTitle(int column) {
				return column >= 0 && column < getColumns() ? title[column]
						: null;
			}
			
			// Column 0 and row index -1 return the table_bg colour; every other index returns 0.
			public int getColumnHighlight(int column) {
				return column == 0 ? getResources().getColor(R.color.table_bg) : 0;
			};
			
			public int getRowHighlight(int row) {
				return row == -1 ? getResources().getColor(R.color.table_bg) : 0;
			};

			@Override
			public CharSequence getValue(int row, int column) {
				// Column 0 starts from entry 0 and is re-resolved below; column 1 reads entry
				// row*5+4, so row 1 reads index 9.
				int index = 0 ;
				
				if(column == 1)
				{
					index = row*5+4;
				}
				
				ScheduleData d = data.get(index);
				
				CharSequence s = null;
				// A null entry yields no text for column 1, while column 0 always goes on to
				// search its row.
				if (d != null || column == 0) {
					switch (column) {
					case 0: // 放号日期
						// Takes the first non-null entry among the row's five as the date source.
						// The date loses its first five characters and is followed by a space and
						// the day, and everything before that first space is bolded.
						for (int i = 0; i < 5; i++) {
							d = data.get(row * 5 + i);
							if (d != null) {
								break;
							}
						}
						
						s = d.getDate().substring(5) + ' ' + d.getDay();
						SpannableString ss = new SpannableString(s);
						StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);//日期部分加粗
				        ss.setSpan(boldSpan, 0, s.toString().indexOf(' '), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				        s = ss;
						break;
					case 1:
						// Only shift 0 entries get text: their own description, or, when that is
						// empty, the text ScheduleConstants gives for their state. Other shifts
						// leave the cell empty.
						if(d.getShift() == 0)
						{
							s = d.getDesc();
							
							if(TextUtils.isEmpty(s)){
								s = ScheduleConstants.getStateDesc(d.getState());
							}
						}
						
						break;
					}
					
					// Any non-empty cell text is shrunk to 80 percent. Building the new
					// SpannableString from the bold date copies its bold span, so both styles
					// apply to column 0.
					if(!TextUtils.isEmpty(s)){
						SpannableString ss = new SpannableString(s);
						CharacterStyle cs = new RelativeSizeSpan(0.8f);
				        ss.setSpan(cs, 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				        s = ss;
					}
					
					return s;
				} else {
					return null;
				}
			}

			@Override
			public boolean isCellEnable(int row, int column) {
				int index = 0 ;
				
				if(column == 1)
				{
					index = row*5+4;
				}
				
				ScheduleData sd = data.get(index);
				
				// Only daytime cells whose entry is non-null and in the free state are enabled;
				// column 0 is never enabled.
				return column > 0 && sd != null && sd.getState() == ScheduleConstants.SCHEDULE_STATE_FREE;
			}
		};
		
		return adapter;
	}
	
	/** Opens the next screen for the tapped entry itself when it returns true (same-day subclass). */
	protected boolean openSchedule(ScheduleData d) {
		return false;
	}
	
	protected boolean needFavour(){
		return true;
	}
	
	/**
	 * Does nothing when data is null, which leaves mDoctor unchanged. Otherwise it reads the
	 * doctor from a nested doc object when present, or from data itself, and fills each header
	 * view only if the current layout contains it.
	 */
	protected void setDoctorTitle(final JSONObject data,boolean showGoodAt){
		if(data != null){
			
			JSONObject json = data.has("doc") ? JsonUtils.getJson(data, "doc") : data;
			mDoctor = new DoctorData(json);
			
			// Doctors with expert 0 hide btn_reg_doc, and the avatar flag below is set for any
			// non-zero expert value.
			if( mDoctor.getExpert() == 0 ){
				RelativeLayout reg_doc = (RelativeLayout) findViewById(R.id.btn_reg_doc);
				reg_doc.setVisibility(View.GONE);
			}
			
			FlagImageView avatar = (FlagImageView) findViewById(R.id.avatar);
			if(avatar != null){
				avatar.setFlag(mDoctor.getExpert() != 0);
				
				ImageUtils.loadImage(mThis, mDoctor.getImage(),
						5, avatar);
			}
			
			TextView nameView = (TextView) findViewById(R.id.cate_name);
			if(nameView != null){
				nameView.setText(mDoctor.getName());
			}
			TextView titleView = (TextView) findViewById(R.id.cate_doc_name);
			if(titleView != null){
				titleView.setText(mDoctor.getTitle() == null ? "" : mDoctor.getTitle());
			}
			
			TextView skillView = (TextView) findViewById(R.id.cate_doc_skill);
			if(skillView != null){
				// When showGoodAt is false, the skill view keeps its layout text.
				if(showGoodAt){
					skillView.setText("擅长：" + (null == mDoctor.getGoogAt() ? "" : mDoctor.getGoogAt()));
				}
			}
			
			TextView costView = (TextView) findViewById(R.id.cate_doc_money);
			if(costView != null){
				String cost = mDoctor.getCost();
				// Only null, empty, "0" and "0.0" count as no fee. Any other fee is formatted to
				// two decimals with a ￥ prefix, so "12.5" becomes "￥12.50", and it replaces the
				// first run of digits already in the view's text.
				if(cost != null && !"".equals(cost)
						&& !"0".equals(cost) && !"0.0".equals(cost)){
					
					Pattern p = Pattern.compile("\\d+");
					DecimalFormat df = new DecimalFormat("0.00");
					Double moneyD = Double.valueOf(cost);
					String money = "￥" + df.format(moneyD);
					String src = p.matcher(costView.getText().toString())
							.replaceFirst(money);
					SpannableString stroke = new SpannableString(src);
					
					// The amount is located by searching for it in the new text, then coloured red
					// and enlarged to 1.2 times size.
					int start = src.indexOf(money);
					int moneyLength = money.length();
					stroke.setSpan(new ForegroundColorSpan(Color.RED),
							start, start + moneyLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					stroke.setSpan(new RelativeSizeSpan(1.2f),
							start, start + moneyLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					
					costView.setText(stroke);
				} else {
					costView.setText("暂无挂号费信息");
				}
			}
			
			// A local view, distinct from the mTvKnown field, which renderContentView binds to a
			// different id.
			TextView mTvKnown = (TextView) findViewById(R.id.reg_txt_to_reg_notice);
			if(mTvKnown != null){
				
				// The movement method is what lets the ClickableSpan below receive taps.
				mTvKnown.setMovementMethod(LinkMovementMethod.getInstance());
				
				String txt = "挂号前请仔细阅读《预约须知》";
				
				SpannableString ss = new SpannableString(txt);
				// 《 opens the title in txt. Text before it is
				// greyed, and the clickable span runs from it to the end.
				ss.setSpan(new ForegroundColorSpan(0x55000000), 0,
						txt.indexOf('《'),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				
				// Tapping the title opens HospitalRegisterIntroActivity with no data.
				ss.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						openActivity(
								makeStyle(HospitalRegisterIntroActivity.class,
										0,
										"预约须知", "back", "返回", null, null),
								null);
					}
				}, txt.indexOf('《'), ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				
				mTvKnown.setText(ss);
			}
			
			TextView depView = (TextView) findViewById(R.id.hos_name);
			if(depView != null){
				depView.setText(mDoctor.getDepName() == null ? "" : mDoctor.getDepName());
			}
		}
	}
	
}
