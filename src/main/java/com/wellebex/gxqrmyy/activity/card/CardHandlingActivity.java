/*
 * Shows the patient's card number, name and phone from the incoming data, offers the card
 * categories it carries in a spinner, and on submit posts a card application for the chosen
 * category with the entered address. renderContentView fills patientData and list, which click
 * later reads, so it has to run before any submit. On an accepted response the server reply is
 * extended with the patient's name, phone, card number and address and handed as JSON text to
 * CardHandlingSuccessActivity, and this screen closes.
 */
package com.wellebex.gxqrmyy.activity.card;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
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
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientengine.object.TypeData;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_card_handling, parent = R.id.layout_main)
public class CardHandlingActivity extends HsBaseActivity {

	class Views {
		private EditText card_handling_addr;
		private Spinner card_handling_card_type;
		private TextView card_handling_id_card;
		private TextView card_handling_name;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button card_handling_submit;
		private TextView card_handling_phone;
	}

	/**
	 * Card categories from the incoming data; spinner positions map one-to-one onto this list, and
	 * an empty list means no application may be submitted.
	 */
	private List<TypeData> list = new ArrayList<TypeData>();
	private PatientDataNew patientData;

	private TypeData[] items;
	@InjectAll
	Views vs;

	private String[] mItems;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		data = CommonManager.parseToData(data);
		String patStr = JsonUtils.getStr(data, "patient");
		try {
			// The patient arrives as JSON text under the patient key, so it is parsed a second
			// time here.
			JSONObject patJson = new JSONObject(patStr);
			patientData = new PatientDataNew(patJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		list = TypeData.parseToList(data);
		if (list.size() != 0) {
			items = new TypeData[list.size()];
			mItems = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				items[i] = list.get(i);
				mItems[i] = list.get(i).getCate_txt();
			}
		} else {
			// With no categories the spinner still gets one placeholder entry so it is not blank;
			// list stays empty, which makes click refuse the submit, so the placeholder position
			// is never used to index list.
			TypeData t = new TypeData();
			t.setCate_txt("无数据");
			items = new TypeData[1];
			items[0] = t;

			mItems = new String[1];
			mItems[0] = "无数据";
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mThis,
				R.layout.grid_item, mItems);
		vs.card_handling_card_type.setAdapter(adapter);
		vs.card_handling_card_type
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		vs.card_handling_id_card.setText(patientData.getCardNo());
		vs.card_handling_name.setText(patientData.getPatientName());
		vs.card_handling_phone.setText(patientData.getPhoneNo());

	}

	private void click(View v) {
		String name = vs.card_handling_name.getText().toString().trim();

		if (v == vs.card_handling_submit) {
			// Checks run in order: an address that is blank after trimming is rejected first, then
			// an empty category list, and only then is the request built.
			if ("".equals(vs.card_handling_addr.getText().toString().trim())) {
				MessageUtils.showMessage(mThis, "患者地址不能为空！");
			} else if (list.isEmpty()) {
				MessageUtils.showMessage(mThis, "无就诊卡类型，暂不能办理！");
			} else {
				JSONObject jsonReq = new JSONObject();
				JsonUtils.put(jsonReq, "patId", patientData.getPatId());
				JsonUtils.put(jsonReq, "hosId", Ioc.getIoc().getConfigValue(
						"hospital_id"));
				// The spinner position indexes list directly, so spinner entries must stay in the
				// same order as list.
				String cateValue = list
						.get(vs.card_handling_card_type.getSelectedItemPosition())
						.getCate_value();
				// cate_value must be integer text, e.g. "2" becomes hosPatType 2, while
				// hosPatCardType is sent as 0 whatever category is chosen.
				int type = Integer.parseInt(cateValue);
				JsonUtils.put(
						jsonReq,
						"hosPatCardType",
						0);
				JsonUtils.put(jsonReq, "hosPatType", type);
				JsonUtils.put(jsonReq, "hosPatCardNo", " ");
				JsonUtils.put(jsonReq, "defaultCardFlag", "Y");
				JsonUtils.put(jsonReq, "patAddr",
						vs.card_handling_addr.getText().toString());
				String url = UrlConfig.getRequestUrl(mThis, 25,
						new JSONObject());
				CloudUtils.sendPostRequest(url, jsonReq, true, mThis,
						new JsonResultHandler() {
							@InjectHttpErr
							private void fail(ResponseEntity r) {
								MessageUtils
										.showMessage(mThis, getResources().getString(R.string.request_fail));
							}

							@InjectHttpOk
							private void success(ResponseEntity r) {
								JSONObject jsonObject = r.getResponse();
								// isSuccessResult separates a server-side refusal, whose msg is
								// shown, from an accepted application; request failures go to fail
								// instead.
								if (r.isSuccessResult()) {
									// These keys are exactly the ones CardHandlingSuccessActivity
									// reads, so renaming one here needs the same change there.
									JsonUtils.put(jsonObject, "name",
											patientData.getPatientName());
									JsonUtils.put(jsonObject, "phone",
											patientData.getPhoneNo());
									JsonUtils.put(jsonObject, "id",
											patientData.getCardNo());
									JsonUtils
											.put(jsonObject, "patAddr",
													vs.card_handling_addr
															.getText()
															.toString());

									openActivity(
											makeStyle(
													CardHandlingSuccessActivity.class,
													mModuleType,
													"就诊卡办理",
													"back",
													"返回",
													null,
													"首页"),
											jsonObject.toString());
									// Finishing removes the form from the back stack, so leaving
									// the success screen does not return to an already submitted
									// application.
									finish();
								} else {
									MessageUtils
											.showMessage(mThis, JsonUtils.getStr(
													jsonObject, "msg"));
								}
							}
						});

			}
		}
	}

}
