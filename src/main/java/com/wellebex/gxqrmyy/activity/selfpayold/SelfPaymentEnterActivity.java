/*
 * Entry screen for the older self-payment flow, which collects a patient name and ID card number.
 * It fills both from the last saved patient. Signed-in users can also pick a patient from a list,
 * and that choice comes back through onActivityResult. Submitting saves the values for the next
 * visit and opens SelfPaymentListActivity with them.
 */
package com.wellebex.gxqrmyy.activity.selfpayold;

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
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_valicard_cellsystem)
public class SelfPaymentEnterActivity extends HsBaseActivity {

    /**
     * No view shows this id. It stays null until a saved or picked patient supplies one, and a
     * later pick replaces it.
     */
    private String patId;

    /**
     * Fields are bound by id name; the name view and the submit button send their clicks to
     * click().
     */
    class Views {
        @InjectBinder(listeners = OnClick.class, method = "click")
        private TextView cellsystem_user_name;
        private ClearEditText cellsystem_user_card;
        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button cellsystem_submit_button;
    }

    @InjectAll
    Views view;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject extra) {

        view.cellsystem_user_card.setHint("身份证号");
        String lastPatient = AppConfig.getLastSelfPaymentPatient(this);
        try {
            // Parse errors in the saved patient are only printed, so the fields stay empty.
            if (!lastPatient.isEmpty()) {
                JSONObject jsonObject = new JSONObject(lastPatient);
                view.cellsystem_user_name.setText(JsonUtils.getStr(jsonObject,
                        "name"));
                view.cellsystem_user_card.setText(JsonUtils.getStr(jsonObject,
                        "idNum"));
                patId = JsonUtils.getStr(jsonObject, "patId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void click(View view) {
        // Clicks are told apart by view identity, not by id.
        if (view == this.view.cellsystem_user_name) {
            // The patient list opens only for signed-in users; others are sent to sign in first.
            if (!UserManager.isSignin(mThis)) {
                // 去登陆
                CommonManager.gotoSignin(mThis);
            } else {
                openActivityForResult(
                        PATIENT_LIST,
                        makeStyle(PatientListReturnActivity.class, 17, "就诊人信息列表", "back", "返回", null, "新增"),
                        null);
            }
        } else if (view == this.view.cellsystem_submit_button) {
            doSearch();
        }
    }

    private void doSearch() {
        // The check uses untrimmed text, so whitespace-only input passes here, while the extras
        // below carry the trimmed values.
        if (view.cellsystem_user_name.getText().toString().isEmpty()
                || view.cellsystem_user_card.getText().toString().isEmpty()) {
            MessageUtils.showMessage(mThis, "相关信息不能为空！");
        } else {
            // Saved before leaving so the next visit is pre-filled with this patient.
            AppConfig
                    .setLastSelfPaymentPatient(
                            this,
                            view.cellsystem_user_name.getText().toString(),
                            view.cellsystem_user_card.getText().toString(),
                            patId);
            JSONObject extras = new JSONObject();
            JsonUtils.put(extras, "n", view.cellsystem_user_name.getText()
                    .toString().trim());
            JsonUtils.put(extras, "ic", view.cellsystem_user_card.getText()
                    .toString().trim());
            JsonUtils.put(extras, "patId", patId);

            openActivity(makeStyle(SelfPaymentListActivity.class, mModuleType,
                    "自助缴费", "back", "返回", null, null), extras.toString());
        }
    }

    private static final int PATIENT_LIST = 1000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick that carries data updates the name, card number and patId
        // together.
        if (requestCode == PATIENT_LIST && resultCode == RESULT_OK && data != null) {
            PatientDataNew patient = (PatientDataNew) data
                    .getSerializableExtra("data");
            view.cellsystem_user_name.setText(patient.getPatientName());
            view.cellsystem_user_card.setText(patient.getCardNo());
            patId = patient.getPatId();
        }
    }
}
