/*
 * Lets the user pick a patient and confirm an ID number before opening the account balance screen.
 * Tapping the name field opens the patient list for a result under request 1000. onActivityResult
 * copies the chosen patient's fields and fills the form. The submit button checks that both fields
 * are non-empty, then forwards the stored patient fields, not the edited text, to
 * AccountBalanceActivity.
 */
package com.wellebex.gxqrmyy.activity.selfpayment;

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
import com.wellebex.gxqrmyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_valicard_cellsystem, parent = R.id.layout_main)
public class RechargeEnterActivity extends HsBaseActivity {
    private String patId;
    private String patName;
    private String patIdentifyNo;
    private String patPhoneNo;
    private String patCardNo;
    @InjectAll
    Views view;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {//查询余额
        // Only sets the hint; the field is filled when a patient is picked.
        view.cellsystem_user_card.setHint("身份证号");
    }

    /**
     * Clicks arrive here from the two views annotated in Views and are told apart by identity.
     */
    public void click(View v) {
        if(v==view.cellsystem_user_name){
            this.openActivityForResult(1000, makeStyle(ManagerPatientListForSearchActivity.class, 17,"就诊人信息列表","back","返回",null,"新增"), null);
        }else if(v==view.cellsystem_submit_button){
            doSearch();
        }
    }

    private void doSearch() {
        // Both checks look at the visible text, while the values sent below are the fields copied
        // from the picked patient.
        if(view.cellsystem_user_name.getText().toString().isEmpty()){
            MessageUtils.showMessage(mThis, "请选择就诊人");
            return;
        }
        if(view.cellsystem_user_card.getText().toString().isEmpty()){
            MessageUtils.showMessage(mThis, "请填写身份证");
            return;
        }

        JSONObject data = new JSONObject();
        JsonUtils.put(data, "patName", patName);//病人姓名
        JsonUtils.put(data, "patIdentifyNo", patIdentifyNo);//病人身份证
        JsonUtils.put(data, "patPhoneNo", patPhoneNo);//病人电话
        JsonUtils.put(data, "patCardNo", patCardNo);//病人就诊卡
        JsonUtils.put(data, "patId", patId);//病人Id

        // mModuleType is passed through unchanged from the base activity.
        openActivity(makeStyle(AccountBalanceActivity.class, mModuleType, "帐号余额", "back", "返回", null, null), data.toString());

    }

    private void refreshView() {
        view.cellsystem_user_name.setText(patName);
        view.cellsystem_user_card.setText(patIdentifyNo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores any other request, cancelled results and results without data; the "data" extra
        // is cast to PatientDataNew.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            PatientDataNew patient = (PatientDataNew) data.getSerializableExtra("data");
            patId = patient.getPatId();
            patName = patient.getPatientName();
            patIdentifyNo = patient.getCardNo();//获取身份证号
            patPhoneNo = patient.getPhoneNo();
            patCardNo = patient.getHosPatCardNo();
            refreshView();
        }
    }

    /**
     * Holder for the injected views: the name field and the submit button send clicks to
     * click(View), while the ID field has no listener.
     */
    class Views {
        @InjectBinder(listeners = OnClick.class, method = "click")
        private TextView cellsystem_user_name; //就诊人姓名取值位置
        private ClearEditText cellsystem_user_card; //编辑身份证
        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button cellsystem_submit_button;//下一步
    }
}
