/*
 * Lists a doctor's patients on two tabs and lets the doctor add a patient by scanning a QR code.
 * The radio group picks the tab, and each tab's request replaces the shared adapter with its own
 * list. flag records which tab was chosen so that item clicks and refreshes go to the right place.
 * Tapping an item on the first tab fetches that patient's details and opens MyPatientDetail; on
 * the second tab it opens MyCheckPeople with the item's URL. The right button starts
 * CaptureActivity, whose result onActivityResult parses and RequestnewPatient posts, reloading the
 * current tab on success.
 */
package com.wellebex.healthdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.adapter.UserListAdapter;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.fragment.JzUserListFragment;
import com.wellebex.gxqrmyy.fragment.OftenUserListFragment;
import com.wellebex.med.barcode.activity.CaptureActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.patientlist_activity)
public class PatientList extends HsBaseActivity implements ViewPager.OnPageChangeListener,
		RadioGroup.OnCheckedChangeListener {
	RadioGroup tabsGroup;
	RadioButton often_Rbtn, jz_Rbtn;
	JzUserListFragment jzUserListFragment;
	OftenUserListFragment oftenUserListFragment;
	ImageButton btn_scan;
	ListView userListView;
	UserListAdapter adapter;

	/**
	 * oftenUserList stays null until the first tab's request succeeds, hence the null check before
	 * it is cleared.
	 */
	List<UserMode> oftenUserList;
	List<UserMode> jzUserList = new ArrayList<UserMode>();
	/**
	 * "0" means the first tab and "1" the second; the default "0" matches the list that
	 * renderContentView loads at start.
	 */
	String flag = "0";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 2000 is the request code that clickRightButton uses to start the scanner.
		if (requestCode == 2000) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String contentString = data.getExtras().getString("result");
					Log.d("contentString", contentString);
					// scanned content is expected as "wellebex://{json}"
					String[] parts = contentString.split("//");
					// Text without "//" gives a single part and is ignored; text after it that is
					// not JSON is only logged.
					if (parts.length < 2) {
						return;
					}
					String patientInfo = parts[1];

					try {
						JSONObject json = new JSONObject(patientInfo);
						RequestnewPatient(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Renames the scanned keys to the server's names (gender to sex, idcard to idCard, falthId to
	 * ptUsId) and posts them. On success it reloads whichever tab flag names, so the new patient
	 * shows up in the visible list.
	 */
	public void RequestnewPatient(JSONObject json) {
		String name = JsonUtils.getStr(json, "name");
		String phone = JsonUtils.getStr(json, "phone");
		String sex = JsonUtils.getStr(json, "gender");
		String idcard = JsonUtils.getStr(json, "idcard");
		String ptUsId = JsonUtils.getStr(json, "falthId");

		try {
			JSONObject urlParam = new JSONObject();
			JSONObject jsonEntity = new JSONObject();
			jsonEntity.put("patientName", name);
			jsonEntity.put("phone", phone);
			jsonEntity.put("sex", sex);
			jsonEntity.put("idCard", idcard);
			jsonEntity.put("ptUsId", ptUsId);
			String url = UrlConfig.getRequestUrl(PatientList.this, 3847,
					urlParam);
			Log.d("aa", urlParam.toString());
			Log.d("bb", url);

			CloudUtils.sendPostRequest(url, jsonEntity, true,
					PatientList.this, new JsonResultHandler() {
						@InjectHttpOk
						protected void onsuccess(ResponseEntity entity) {
							JSONObject json = entity.getResponse();
							if (!entity.isSuccessResult()) {
								MessageUtils.showMessage(PatientList.this, entity.getMessage());
								return;
							}
							Toast.makeText(getApplicationContext(),
									"添加常用检查人成功", 1000).show();
							if (flag.equals("0")) requestMypatient(); else requestZWBpatient();
						}

						@InjectHttpErr
						protected void onfail(ResponseEntity entity) {
							Log.d("bbb", entity.getResponse().toString());
						}
					});
		} catch (Exception e) {

			// Any exception while building or sending the request, including a JSONException from
			// put, ends here with a failure message to the user.
			e.printStackTrace();
			MessageUtils.showMessage(PatientList.this, "预约失败！");
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the radio buttons in step with a pager position; positions other than 0 and 1
		// change nothing.
		if (position == 0) {
			often_Rbtn.setChecked(true);
			jz_Rbtn.setChecked(false);
		} else if (position == 1) {
			jz_Rbtn.setChecked(true);
			often_Rbtn.setChecked(false);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch recolours the two tabs, empties the other tab's list, requests its own list
		// and then records the tab in flag.
		if (checkedId == R.id.rbtn_often) {
			often_Rbtn.setTextColor(getResources().getColor(
					R.color.tab_choose_item_color));
			jz_Rbtn.setTextColor(getResources().getColor(
					R.color.tab_unchoose_item_color));
			jzUserList.clear();
			requestMypatient();
			flag = "0";
		} else if (checkedId == R.id.rbtn_jzr) {
			often_Rbtn.setTextColor(getResources().getColor(
					R.color.tab_unchoose_item_color));
			jz_Rbtn.setTextColor(getResources().getColor(
					R.color.tab_choose_item_color));
			if (oftenUserList != null) {
				oftenUserList.clear();
			}
			requestZWBpatient();
			flag = "1";
		}

	}

	/**
	 * Loads the first tab's list. On success it parses hsItems into oftenUserList and installs a
	 * new adapter; a refused response leaves the list view as it was.
	 */
	private void requestMypatient() {
		try {

			JSONObject urlParam = new JSONObject();

			String reqUrl = UrlConfig.getRequestUrl(mThis, 3848, urlParam);
			Log.d("dizhi", reqUrl);
			CloudUtils.sendPostRequest(reqUrl, true, mThis,
					new JsonResultHandler() {
						@InjectHttpOk
						private void success(ResponseEntity entity) {
							System.out.println(entity);
							if (entity.isSuccessResult()) {
								JSONObject json = entity
										.getResponse();
								oftenUserList = UserMode
										.parseHSUserListData(json);
								adapter = new UserListAdapter(mThis,
										oftenUserList);
								userListView.setAdapter(adapter);
							}
						}

						@InjectHttpErr
						private void fail(ResponseEntity entity) {
							MessageUtils.showMessage(mThis, getResources()
									.getString(R.string.request_fail));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches one patient's details by patId and passes the raw JSON to MyPatientDetail as
	 * "patDetail"; a refusal shows the server's message instead.
	 */
	private void requestMypatientDetail(UserMode mode) {
		try {

			JSONObject urlParam = new JSONObject();
			// The server looks the patient up by the id taken from the clicked item.
			urlParam.put("id", mode.getPatId());
			String reqUrl = UrlConfig.getRequestUrl(mThis, 3849, urlParam);

			CloudUtils.sendPostRequest(reqUrl, true, mThis,
					new JsonResultHandler() {
						@InjectHttpOk
						private void success(ResponseEntity entity) {
							System.out.println(entity);
							if (!entity.isSuccessResult()) {
								MessageUtils.showMessage(mThis, entity.getMessage());
								return;
							}
							JSONObject json = entity.getResponse();
							Intent intent = new Intent();
							intent.setClass(mThis, MyPatientDetail.class);
							Bundle bundle = new Bundle();
							// The detail travels as a string because a Bundle cannot hold a
							// JSONObject; MyPatientDetail parses it back.
							bundle.putString("patDetail", json.toString());
							intent.putExtras(bundle);
							startActivity(intent);

						}

						@InjectHttpErr
						private void fail(ResponseEntity entity) {
							MessageUtils.showMessage(mThis, getResources()
									.getString(R.string.request_fail));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads the second tab's list from pdItems; each entry carries the URL that an item click
	 * opens in MyCheckPeople.
	 */
	private void requestZWBpatient() {
		try {
			JSONObject urlParam = new JSONObject();
			String reqUrl = UrlConfig.getRequestUrl(mThis, 3845, urlParam);
			CloudUtils.sendPostRequest(reqUrl, true, mThis,
					new JsonResultHandler() {
						@InjectHttpOk
						private void success(ResponseEntity entity) {
							System.out.println(entity);
							if (entity.isSuccessResult()) {

								JSONObject json = entity
										.getResponse();
								Log.d("aaa", json.toString());
								jzUserList = UserMode
										.parseZWBUserListData(json);
								adapter = new UserListAdapter(mThis, jzUserList);
								userListView.setAdapter(adapter);
							}
						}

						@InjectHttpErr
						private void fail(ResponseEntity entity) {
							MessageUtils.showMessage(mThis, getResources()
									.getString(R.string.request_fail));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void renderContentView(Bundle savedInstanceState,
			JSONObject extArgsObj) {
		btn_scan = (ImageButton) findViewById(R.id.btn_scan);
		tabsGroup = (RadioGroup) findViewById(R.id.rg_tab);
		often_Rbtn = (RadioButton) findViewById(R.id.rbtn_often);
		jz_Rbtn = (RadioButton) findViewById(R.id.rbtn_jzr);
		tabsGroup.setOnCheckedChangeListener(this);
		userListView = (ListView) findViewById(R.id.lv_often);
		// The first tab's list loads at start without waiting for a radio button check, matching
		// flag's default of "0".
		requestMypatient();
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes whatever list the adapter currently holds, while flag decides
				// whether to fetch details or open the item's URL.
				if (flag.equals("0")) {
					UserMode mode = adapter.getItem(position);
					requestMypatientDetail(mode);
				} else {
					UserMode mode = adapter.getItem(position);
					Intent intent = new Intent();
					intent.setClass(mThis, MyCheckPeople.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", mode.getUrl());
					Log.d("url2", mode.getUrl());
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		});
	}

	@Override
	protected void clickRightButton(View v) {

		Intent intent = new Intent();
		intent.setClass(this, CaptureActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing CaptureActivity in the task and removes the
		// activities above it instead of stacking another; the scan result returns to
		// onActivityResult with code 2000.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 2000);
	}

}
