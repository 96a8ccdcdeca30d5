/*
 * Shows a doctor's profile from the JSON handed to the screen and offers a follow toggle plus a
 * right-hand button whose label and action depend on mModuleType. renderContentView parses that
 * JSON into the data field and mDoctor, which the click handlers later reuse. onPostCreate
 * restyles the tab fragment found during rendering, so it relies on renderContentView having run
 * first. The right button either opens the consultation list or sends a request and opens a
 * registration screen with the response plus the doctor JSON under "doc". The follow button sends
 * a POST or DELETE and flips the icon and text only on a successful result.
 */
package com.wellebex.gxqrmyy.activity.depart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.consulation.ConsultationListActivity;
import com.wellebex.gxqrmyy.activity.regtoday.TRegDoctorBaseActivity;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.fragment.AbsTabFragment;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.gxqrmyy.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：医生介绍界面<br>
 * 描述：完成对医生简介的显示，提供关注及挂号功能<br>
 */
public class DoctorBriefActivity extends RegDoctorBaseActivity {
	
	/**
	 * Follow icon and label, kept in step with mDoctor.isStored() at render time and after each
	 * successful follow or unfollow.
	 */
	private ImageView care_image;
	private TextView care_text;
	AbsTabFragment frag ;
	private Bitmap bm = null;
	/**
	 * Read from the top-level JSON before data is narrowed, then sent as "id" in the registration
	 * request.
	 */
	private String depId="";
	private JSONObject mData;
	/**
	 * Holds the parsed top-level object at first, then its nested "doc" object when that key
	 * exists.
	 */
	private JSONObject data;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		addMainView(R.layout.doc_brief);
		care_image = (ImageView) findViewById(R.id.doc_detail_care_image);
		care_text = (TextView) findViewById(R.id.doc_detail_care_text);
		
		if (22==mModuleType) {
			setRightButton(null, "咨询专家");
		} else {
		    setRightButton(null, "预约挂号");
		}
		data=CommonManager.parseToData(json);
		depId=JsonUtils.getStr(data, "depId");
		setDoctorTitle(data,is_goodAt);
		if (null != data) {
			if (data.has("doc")) {
				data = JsonUtils.getJson(data, "doc");
			}
			mDoctor = new DoctorData(data);
			// A doctor whose getExpert() is 0 gets no right button, which overrides the label set
			// above.
			if (mDoctor.getExpert() == 0) {
				setRightButton(null, null);
			}
			if (needFavour()) {
				if (mDoctor.isStored()) {
					bm = BitmapFactory.decodeResource(getResources(),
							R.drawable.nb_btn_favorite);
					care_image.setImageBitmap(bm);
					care_text.setText("取消关注");
				} else {
					bm = BitmapFactory.decodeResource(getResources(),
							R.drawable.nb_btn_favorite_no);
					care_image.setImageBitmap(bm);
					care_text.setText("关注");
				}
			}
			// The fragment comes from the layout and gets the narrowed doctor object; onPostCreate
			// reuses this reference.
			frag=(AbsTabFragment) getSupportFragmentManager().findFragmentById(R.id.tab_doc_brief);	
			frag.setup(data);
		}
	}

	@Override
	protected void clickRightButton(View view) {
		if(22==mModuleType){
			openConsultationList();
		}else{
			// The doctor JSON is extended with the department id under "id" and the doctor id
			// under "docId", and the URL builders below read it.
			final JSONObject json = mDoctor.toJson();
			JsonUtils.put(json, "id", depId);
			JsonUtils.put(json, "docId", mDoctor.getID());

			// When doctor_mode is 1, the registration screen opens directly with style 2 and no
			// request is sent.
			if(AppConfig.versionParamInteger(this, "doctor_mode") == 1){
				openActivity(makeStyle(RegDoctorBaseActivity.class,
						2, "预约挂号", "back", "返回", null, null), json.toString());
			}else{
				final String url;
				// Module type 5 always uses request 776, whatever the same-day setting is.
				if (5 == mModuleType) {
					url = UrlConfig.getRequestUrl(mThis, 776, json);
					CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler(){
						@InjectHttpErr
						private void fail(ResponseEntity resp) {
							MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
						}

						@InjectHttpOk
						private void success(ResponseEntity resp) {
							// A response that reaches this callback can still be an unsuccessful
							// result; in that case only its message is shown.
							if (resp.isSuccessResult()) {
								final JSONObject json = resp.getResponse();
								// Adding the doctor under "doc" lets the next screen receive both
								// the response data and the doctor.
								JsonUtils.put(json, "doc", mDoctor.toJson());

								openActivity(makeStyle(RegDoctorBaseActivity.class,
										mModuleType, "预约挂号", "back", "返回", null, null), json.toString());
							} else {
								MessageUtils.showMessage(mThis, resp.getMessage());
							}
						}
					});
				} else {
					// With the same-day setting, request 793 opens the same-day screen. These
					// handlers override onsuccess and onfail and do not check isSuccessResult; a
					// failure shows the "msg" field of the response.
					if("today".equals(AppConfig.getIsRegToday(mThis))){
						url = UrlConfig.getRequestUrl(mThis, 793, json);
						CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler(){
							@InjectHttpOk
							@Override
							protected void onsuccess(ResponseEntity resp) {
								final JSONObject json = resp.getResponse();
								JsonUtils.put(json, "doc", mDoctor.toJson());

								openActivity(makeStyle(TRegDoctorBaseActivity.class,
										mModuleType, "当日挂号", "back", "返回", null, null),
										json.toString());
							}

							@InjectHttpErr
							@Override
							protected void onfail(ResponseEntity resp) {
								final JSONObject json = resp.getResponse();
								MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
							}
						});
					}else{
						url = UrlConfig.getRequestUrl(mThis, 776, json);
						CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler(){
							@InjectHttpErr
							private void fail(ResponseEntity resp) {
								MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
							}

							@InjectHttpOk
							private void success(ResponseEntity resp) {
								if (resp.isSuccessResult()) {
									final JSONObject json = resp.getResponse();
									JsonUtils.put(json, "doc", mDoctor.toJson());

									openActivity(makeStyle(RegDoctorBaseActivity.class,
											mModuleType, "预约挂号", "back", "返回", null, null), json.toString());
								} else {
									MessageUtils.showMessage(mThis, resp.getMessage());
								}
							}
						});
					}
				}
			}
		}
	}

	/**
	 * 名称: 专家咨询<br>
	 * 描述: 进入专家咨询列表<br>
	 */
	private void openConsultationList() {
			// Here data is already the narrowed field, so mData is set only if a further nested
			// "doc" exists. Otherwise the doctor is built from data itself.
			if(data.has("doc")){
				mData= JsonUtils.getJson(data, "doc");	
			}
			DoctorData mDoctor = new DoctorData(mData == null ? data : mData);
			// This local object shadows the field and carries only the id, name and avatar URL to
			// the consultation list.
			JSONObject data=new JSONObject();
			try {
				data.put("doctor_id", mDoctor.getID());
				data.put("doctor_name", mDoctor.getName());
				data.put("doctor_avatar_url",mDoctor.getImage());
				openActivity(makeStyle(ConsultationListActivity.class, 0,
						"专家咨询", "back", "返回", null, null), data.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		

	}
	
	/**
	 * 名称：是否显示关注功能<br>
	 */
	@Override
	protected boolean needFavour() {
		// Always true, so renderContentView always sets the follow icon and label.
		return true ;
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// With fewer than two tabs, the fragment is restyled as a single filled 30dp tab titled as
		// the doctor introduction.
		if(frag.getTabCount()<2){
			frag.setFillTab(true);
			frag.setTabHeightAndMargin((int)PixValue.dip.valueOf(30), 0, 10, 0, 0);
			frag.setTabTextStyle(0xFF000000, 0xFFFFFFFF);
			frag.setTabBackground(0x33000000);
			frag.resetTab("医生介绍");
		}
	}

	/**
	 * 名称：收藏或取消收藏<br>
	 * 描述：收藏或取消收藏<br>
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_reg_doc:
			// A user who is not signed in goes to sign-in and no request is sent.
			if (UserManager.isSignin(this)) {
				if (mDoctor.isStored()) {
					final String url = UrlConfig.getRequestUrl(mThis, 1036, mDoctor.toJson());
					CloudUtils.sendDeleteRequest(url, true, mThis, new JsonResultHandler() {
						@InjectHttpOk
						private void success(ResponseEntity resp) {
							if (resp.isSuccessResult()) {
								MessageUtils.showMessage(mThis, "取消关注成功！");
								mDoctor.setStored(false);
								bm = BitmapFactory.decodeResource(getResources(),
										R.drawable.nb_btn_favorite_no);
								care_image.setImageBitmap(bm);
								care_text.setText("关注");
							} else {
								MessageUtils.showMessage(mThis, resp.getMessage());
							}
						}
						
						@InjectHttpErr
						private void fail(ResponseEntity resp) {
							MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
						}
					});
				} else {
					final String url = UrlConfig.getRequestUrl(mThis, 1035, mDoctor.toJson());
					CloudUtils.sendPostRequest(url, true, mThis, new JsonResultHandler() {
						@InjectHttpOk
						private void success(ResponseEntity resp) {
							if (resp.isSuccessResult()) {
								MessageUtils.showMessage(mThis, "添加关注成功！");
								mDoctor.setStored(true);
								bm = BitmapFactory.decodeResource(getResources(),
										R.drawable.nb_btn_favorite);
								care_image.setImageBitmap(bm);
								care_text.setText("取消关注");
							} else {
							    MessageUtils.showMessage(mThis, resp.getMessage());
							}
						}
						
						@InjectHttpErr
						private void fail(ResponseEntity resp) {
							MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
						}
					});
				}
			} else {
				CommonManager.gotoSignin(mThis);
			}
			break;

		default:
			break;
		}
	}

	

	
}
