/*
 * Collects a patient name, card number and ID number, then opens HealthArchiveDetailActivity with
 * them as "n", "c" and "ic". When the user is signed in, the fields are prefilled from the last
 * saved archive patient. The fields are also filled from a patient picked in
 * PatientListReturnActivity, which returns under request code 1000. Tapping the name requires
 * sign-in first. Tapping the button checks the input and saves it as the last archive patient
 * before opening the detail page.
 */
package com.wellebex.gxqrmyy.activity.healtharchive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.patient.PatientListReturnActivity;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.gxqrmyy.manager.UserManager;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_valihealtharchive)
public class HealthArchiveEnterActivity extends HsBaseActivity
{
    @InjectAll
    Views vs;

    /**
     * Passed unchanged to the patient list as "healthArchiveType".
     */
    private int healthArchiveType = 1;

    /*
     * 视图类
     */
    class Views
    {
        /**
         * The name is chosen from the patient list rather than typed, so this TextView is bound to
         * click().
         */
        @InjectBinder(listeners = OnClick.class, method = "click")
        private TextView health_archive_name;

        private ClearEditText health_archive_card;

        private ClearEditText health_archive_id_card;

        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button health_archive_button;
    }

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json)
    {
        String str = AppConfig.getLastArchivePatient(this);
        try
        {
        	// Prefills only for a signed-in user with a non-empty saved record.
        	if (UserManager.isSignin(mThis) && !str.isEmpty()) {
                JSONObject data = new JSONObject(str);
                vs.health_archive_name.setText(JsonUtils.getStr(data, "name"));
                vs.health_archive_card.setText(JsonUtils.getStr(data, "card"));
                vs.health_archive_id_card.setText(JsonUtils.getStr(data, "idNum"));
			}
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /*
     * 点击事件
     */
    public void click(View v)
    {
        // Views are matched by identity against the bound fields; the two checks are independent.
        if (v == vs.health_archive_name) {
        	// Without sign-in the user is sent to sign in and the patient list is not opened.
        	if (!UserManager.isSignin(this)) {
        		CommonManager.gotoSignin(this);
        		return;
        	}
        	
            JSONObject json = new JSONObject();
            JsonUtils.put(json, "healthArchiveType", healthArchiveType);

            openActivityForResult(1000, makeStyle(PatientListReturnActivity.class, 2, "就诊人信息列表", "back", "返回", null, "新增"), json.toString());
        }
        if (v == vs.health_archive_button) {
			// Only name and card are required; an empty ID number is allowed and sent as an empty
			// "ic".
			if (vs.health_archive_name.getText().toString().isEmpty() || vs.health_archive_card.getText().toString().isEmpty()) {
				MessageUtils.showMessage(mThis, "相关信息不能为空！");
			} else {
				// Saved before navigating, so renderContentView can prefill these values on the
				// next visit.
				AppConfig.setLastArchivePatient(this, vs.health_archive_name.getText().toString(), 
						vs.health_archive_card.getText().toString(), vs.health_archive_id_card.getText().toString());
				
				JSONObject json = new JSONObject();
				JsonUtils.put(json, "n", vs.health_archive_name.getText().toString());
				JsonUtils.put(json, "c", vs.health_archive_card.getText().toString());
				JsonUtils.put(json, "ic", vs.health_archive_id_card.getText().toString());
				 
				openActivity(makeStyle(HealthArchiveDetailActivity.class, 17, "查询结果", "back", "返回", null, null), json.toString());
			}
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled pick leaves the fields as they were.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK)
        {
            if (data != null)
            {
                // The picked patient arrives as a serialized PatientData under "data"; its ID goes
                // to the ID field and its card to the card field.
                PatientData p = (PatientData) data.getSerializableExtra("data");
                vs.health_archive_name.setText(p.getName());
                vs.health_archive_id_card.setText(p.getID());
                vs.health_archive_card.setText(p.getCard());
            }
        }
    }
}
