/*
 * Shows one appointment record in the registration-detail layout inherited from
 * RegisterDetailActivity, relabelling its rows, and lets the user cancel the appointment. fillData
 * builds a RegisterData from the JSON that RegisterListActivity opens this screen with, keeps it
 * in reg and fills every row. onRightClicked later sends that same record in a DELETE request and
 * closes the screen when the server accepts it, so the list reloads in its onResume.
 */
package com.wellebex.gxqrmyy.activity.depart;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.RegisterData;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 预约记录详情，复用挂号详情页面的布局并改写各栏内容
 */
public class RegisterDetailPlusActivity extends RegisterDetailActivity {
    

    /**
     * Set by fillData and read by onRightClicked, so the cancel request carries the record that is
     * on screen.
     */
    private RegisterData reg;
    private String hospId;
    
    @Override
    protected void fillData(JSONObject json) {
        // Read from the "hid" key that RegisterListActivity adds, taken from the record's
        // getHospId, before opening this screen.
        hospId = JsonUtils.getStr(json, "hid");
        lytDoctor.setVisibility(View.GONE);
        findViewById(R.id.reg_detail_time_layout).setVisibility(View.GONE);
        
        reg = new RegisterData(json);
        textPatCard.setText(reg.getInsuranceCard() == null ? "" : reg.getInsuranceCard());
        textCredence.setText(reg.getPassword() == null ? "" : reg.getPassword());
        labelName.setText(reg.getHospName());
        textName.setText(reg.getDepName());
        labelPhone.setText("预约专家");
        textPhone.setText(reg.getDrName() == null ? "" : reg.getDrName());
        textXdTime.setText(reg.getXdTime() == null ? "" : reg.getXdTime());
        labelCard.setText("就诊人姓名");
        textCard.setText(reg.getName());
        labelTime.setText("二维码凭证");
        labelSex.setText("就诊时段");
        // The record's own time is preferred, giving date + space + time. Without it the row shows
        // date, day and shift, where shift 1 appends 上午 (morning), 2 appends 下午 (afternoon) and
        // any other value appends nothing, e.g. date D, day W, shift 2 gives "D W 下午".
        String time = reg.getTime();
        if(TextUtils.isEmpty(time)) {
            time = reg.getDate() + " " + reg.getDay() + " ";
            switch(reg.getShift()) {
            case 1 : {
                time += "上午";
                break;
            }
            case 2 : {
                time += "下午";
                break;
            }
            default : {
                break;
            }
            }
        } else {
            time = reg.getDate() + " " + time;
        }
        textSex.setText(time);
        labelDepartment.setText("排号");
        // Appending to a string turns the number into text, so setText does not treat it as a
        // string resource id.
        textDepartment.setText(reg.getIndex() + "");
        String status = "";
        // Status 1 is reserved, 2 completed, 3 cancelled and 4 breached; any other code shows an
        // error text rather than a blank.
        switch(reg.getStatus()) {
        case 1 : {
            status = "预约";
            break;
        }
        case 2 : {
            status = "完成";
            break;
        }
        case 3 : {
            status = "退号";
            break;
        }
        case 4 : {
            status = "违约";
            break;
        }
        default : {
            status = "出错了";
            break;
        }
        }
        textStatus.setText(status);
        // The notice becomes the last child of the layout that holds the hidden doctor row, below
        // the rows already there.
        ViewGroup vg = (ViewGroup) lytDoctor.getParent();
        TextView text = new TextView(mThis);
        text.setLineSpacing(0f, 1.2f);
        text.setTextSize(16);
        text.setPadding(0, 10, 0, 0);
        text.setText(getResources().getString(R.string.reg_success_notice));
        vg.addView(text);
        
        loadMaskCard(reg);
    }

    
    @Override
    public void onRightClicked() {
        try {
            // Uses the same request code and record JSON as the long-press cancel in
            // RegisterListActivity. On success the activity finishes and the list refreshes when
            // it resumes. An exception while building or sending the request is only printed.
            String url = UrlConfig.getRequestUrl(mThis, 1028,
                    reg.toJson());
            CloudUtils.sendDeleteRequest(url, true, mThis, new JsonResultHandler() {
                
                @InjectHttpOk
                private void success(ResponseEntity response) {
                    System.out.println(response);
                    if(response.isSuccessResult()) {
                        MessageUtils.showMessage(mThis, "取消预约成功！");
                        finish();
                    }
                    else {
                        MessageUtils.showMessage(mThis, response.getMessage());
                    }
                }
                @InjectHttpErr
                private void fail(ResponseEntity response) {
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

}
