/*
 * First step of self-service payment. The user picks a patient from a list screen, and
 * onActivityResult stores that patient and fills the name and ID views. The submit button sends a
 * GET request built from the name and the hospital card number. On a successful reply the patient
 * fields are merged into the response JSON, which opens the pending-payment list. Other replies
 * and failed requests show a message. The patient fields are set only by onActivityResult, so a
 * search uses whatever the last pick stored.
 */
package com.wellebex.gxqrmyy.activity.selfpayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/***
 * 自助缴费身份证校验
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_valicard_cellsystem)
public class SelfPaymentEnterActivity extends HsBaseActivity {

    /**
     * Filled by the injection library; the two views annotated with InjectBinder route their
     * clicks to click.
     */
    @InjectAll
    Views view;
    /**
     * Set only from the chosen patient in onActivityResult and null until a patient is picked.
     */
    private String patId;
    private String patName;
    private String patIdentifyNo;
    private String patPhoneNo;
    private String patCardNo;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject jsonResponse) {
        // The card field is relabelled as the ID number; refreshView fills it with the patient's
        // ID number, not the hospital card.
        view.cellsystem_user_card.setHint("身份证号");
    }

    /**
     * Single click handler for both bound views; the name view opens the patient picker, and the
     * button runs the search.
     */
    public void click(View v) {
        if (v == view.cellsystem_user_name) {//选择就诊人
            // Request code 1000 must match the check in onActivityResult, or the chosen patient is
            // ignored.
            openActivityForResult(1000, makeStyle(ManagerPatientListForSearchActivity.class, 17, "就诊人信息列表", "back", "返回", null, "新增"), null);
        } else if (v == view.cellsystem_submit_button) {
            doSearch();
        }
    }

    private void doSearch() {
        // The name view is set only from a picked patient, so an empty name means no patient has
        // been chosen yet.
        if (view.cellsystem_user_name.getText().toString().isEmpty()) {
            MessageUtils.showMessage(mThis, "请选择就诊人");
        } else {

            try {
                JSONObject data = new JSONObject();
                // The request sends the trimmed name under "n" and the hospital card number under
                // "c".
                data.put("n", view.cellsystem_user_name.getText().toString().trim());
                data.put("c", patCardNo);
                final String reqUrl = UrlConfig.getRequestUrl(mThis, 6, data);

                CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
                    @InjectHttpOk
                    private void success(ResponseEntity re) {

                        System.out.println(re);
                        // A reply that arrived but is not a success result shows the server's own
                        // message instead of opening the next page.
                        if (re.isSuccessResult()) {
                            JSONObject data = re.getResponse();
                            // Each patient field is written as "" when empty, so the next page
                            // receives all five keys whatever was picked.
                            JsonUtils.put(data, "patName", Handler_String.isEmpty(patName) ? "" : patName);
                            JsonUtils.put(data, "patIdentifyNo", Handler_String.isEmpty(patIdentifyNo) ? "" : patIdentifyNo);
                            JsonUtils.put(data, "patPhoneNo", Handler_String.isEmpty(patPhoneNo) ? "" : patPhoneNo);
                            JsonUtils.put(data, "patCardNo", Handler_String.isEmpty(patCardNo) ? "" : patCardNo);
                            JsonUtils.put(data, "patId", Handler_String.isEmpty(patId) ? "" : patId);
                            // The response JSON, now carrying the patient fields, becomes the
                            // launch data of the pending-payment list page.
                            openActivity(makeStyle(ToPayListActivity.class, 16, "待缴费就诊记录", "back", "返回", null, null), data.toString());
                        } else {
                            MessageUtils.showMessage(mThis, re.getMessage());
                        }
                    }

                    @InjectHttpErr
                    private void fail(ResponseEntity re) {
                        // Called when the request itself fails, as opposed to a reply that reports
                        // an error; it shows a generic failure string.
                        MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                    }
                });
            } catch (Exception e) {
                // An exception while building or sending the request is only printed, and the user
                // sees no message.
                e.printStackTrace();
            }

        }
    }

    private void refreshView() {
        view.cellsystem_user_name.setText(patName);

        // Shows getCardNo, the ID number; the hospital card number from getHosPatCardNo is kept
        // only for the request.
        view.cellsystem_user_card.setText(patIdentifyNo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each nested check must pass (request code, RESULT_OK, non-null intent, non-null
        // patient); if any one fails, the earlier selection is kept unchanged.
        if (requestCode == 1000) {//选择就诊人
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    PatientDataNew patient = (PatientDataNew) data.getSerializableExtra("data");
                    if (patient != null) {
                        patId = patient.getPatId();
                        patName = patient.getPatientName();
                        patIdentifyNo = patient.getCardNo();
                        patPhoneNo = patient.getPhoneNo();
                        patCardNo = patient.getHosPatCardNo();
                        refreshView();
                    }
                }
            }
        }
    }

    class Views {
        @InjectBinder(listeners = OnClick.class, method = "click")
        private TextView cellsystem_user_name;
        private ClearEditText cellsystem_user_card;
        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button cellsystem_submit_button;


    }
}
