/*
 * Lets a signed-in user pick a patient and then queries that patient's reports by name and card
 * number. renderContentView reads reportType, which selects the stored last record to check and
 * the "tt" value sent. Tapping the name field opens the patient list with request code 1000, and
 * onActivityResult fills both fields and psvFlag. Submitting needs both fields filled and psvFlag
 * equal to "Y". It then saves the pair for the report type, sends a GET request, and on a
 * successful result opens MyCheckReportListActivity with the response.
 */
package com.wellebex.gxqrmyy.activity.report;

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
import com.android.pc.util.Handler_System;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.gxqrmyy.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.medutilities.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_valireport)
public class ReportValiCardActivity extends HsBaseActivity {
    /**
     * Filled by injection. Only user_name and submit_button route their clicks to click.
     */
    @InjectAll
    Views vs;
    /**
     * Set once in renderContentView. Only the values 1 and 2 pick a storage slot and a "tt" value;
     * any other value does neither.
     */
    private int reportType;
    /**
     * Starts empty, so submission stays blocked until the patient picker returns a patient whose
     * flag is "Y".
     */
    private String psvFlag = "";//认证标记（Y 表示已认证）

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject response) {
        JSONObject data = CommonManager.parseToData(response);
        reportType = JsonUtils.getInt(data, "reportType");

        String lastRecordUserInfo = null;

        // Type 1 and type 2 keep separate last records, read here and written in click.
        if (reportType == 1)
            lastRecordUserInfo = AppConfig.getLastReport(this);
        else if (reportType == 2)
            lastRecordUserInfo = AppConfig.getLastReportTwo(this);

        try {
            //校验上次记录的格式
            if (!lastRecordUserInfo.isEmpty()) {
                new JSONObject(lastRecordUserInfo);
            }
        } catch (JSONException e) {
            // A malformed stored record is only printed, and rendering carries on.
            e.printStackTrace();
        }
    }

    public void click(View view) {
        if (view == vs.user_name) {
            // The patient picker is reached only when signed in; otherwise the user is sent to
            // sign in and nothing else happens.
            if (!UserManager.isSignin(this)) {
                CommonManager.gotoSignin(this);
                return;
            }
            //选择就诊人
            openActivityForResult(1000,
                    makeStyle(ManagerPatientListForSearchActivity.class, 17,
                            "\u5c31\u8bca\u4eba\u4fe1\u606f\u5217\u8868", "back", "\u8fd4\u56de", null,
                            "\u65b0\u589e"), null);
        }
        // This is a separate if rather than else-if, but the two views are distinct, so one click
        // runs at most one branch.
        if (view == vs.submit_button) {
            // The check uses the raw text, while the request below sends trimmed text, so a field
            // of only spaces passes here and is sent as an empty value.
            if (vs.user_name.getText().toString().isEmpty()
                    || vs.user_card.getText().toString().isEmpty()) {
                MessageUtils.showMessage(mThis, "\u8bf7\u586b\u5199\u5b8c\u6574\u5c31\u8bca\u4eba\u59d3\u540d\u548c\u5c31\u8bca\u5361\u53f7");
                return;
            }
            // The constant is on the left, so a null flag from the picker simply fails the check.
            if (!"Y".equals(psvFlag)) {
                MessageUtils.showMessage(mThis, "\u8bf7\u5230\u4e2a\u4eba\u4e2d\u5fc3\u5148\u8fdb\u884c\u60a3\u8005\u8ba4\u8bc1");
                return;
            }
            JSONObject param = new JSONObject();
            // The pair is saved untrimmed, before the request is sent, so it is stored whether or
            // not the query succeeds.
            if (reportType == 1) {
                AppConfig.setLastReport(this, vs.user_name.getText()
                        .toString(), vs.user_card.getText().toString());
                JsonUtils.put(param, "tt", 1);
            } else if (reportType == 2) {
                AppConfig.setLastReportTwo(this, vs.user_name.getText()
                        .toString(), vs.user_card.getText().toString());
                JsonUtils.put(param, "tt", 2);
            }

            JsonUtils.put(param,
                    "n",
                    vs.user_name.getText().toString()
                            .trim());
            JsonUtils.put(param,
                    "c",
                    vs.user_card.getText().toString()
                            .trim());

            // UrlConfig turns the request code and param into the full query URL.
            String url = UrlConfig.getRequestUrl(mThis, 1796, param);

            CloudUtils.sendGetRequest(url, true, mThis,
                    new JsonResultHandler() {
                        @InjectHttpOk
                        private void success(ResponseEntity r) {
                            JSONObject response = r.getResponse();
                            // A response can arrive through the OK callback yet still not be a
                            // successful result; in that case the server's "msg" is shown.
                            if (r.isSuccessResult()) {
                                //友盟统计信息 增加按钮的名称 :UMENG_CHANNEL_Report
                                MobclickAgent.onEvent(
                                        ReportValiCardActivity.this,
                                        Handler_System.getAppMetaData("UMENG_CHANNEL")
                                                + "_Report");
                                // reportType is written into the response before it is serialized,
                                // so the report list knows which type it shows.
                                JsonUtils.put(response, "reportType", reportType);
                                //报告列表
                                openActivity(
                                        makeStyle(MyCheckReportListActivity.class,
                                                16,
                                                "\u6211\u7684\u68c0\u67e5\u9879",
                                                "back",
                                                "\u8fd4\u56de", null,
                                                null),
                                        response.toString());

                            } else {
                                MessageUtils.showMessage(mThis, JsonUtils.getStr(response, "msg"));
                            }
                        }

                        @InjectHttpErr
                        private void fail(ResponseEntity r) {
                            // Transport errors show only a generic string resource; the server
                            // message is not read here.
                            MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or empty result leaves the fields and psvFlag as they were.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            PatientDataNew patientData = (PatientDataNew) data.getSerializableExtra("data");

            // Every selection overwrites both fields and psvFlag, so switching patients
            // re-evaluates verification.
            vs.user_name.setText(patientData.getPatientName());
            vs.user_card.setText(patientData.getHosPatCardNo());

            //认证标记
            psvFlag = patientData.getPsvFlag();
        }
    }

    /**
     * user_card has no binder, so taps on it never reach click.
     */
    class Views {

        @InjectBinder(listeners = OnClick.class, method = "click")
        private TextView user_name;

        private ClearEditText user_card;

        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button submit_button;
    }
}
