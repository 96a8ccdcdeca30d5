/*
 * Lists the doctors of the department passed in the launching JSON, loaded by request type 780,
 * and opens a doctor's brief page after a second request, type 773. renderContentView reads the
 * registration type and dep_mode, builds departmentData and depId, then calls regExpert once. When
 * the type is "before", the right button opens a wheel dialog of dates; confirming stores
 * currentTime, relabels the button and calls regExpert again with that date. Each successful 780
 * response rebuilds dataList, installs a new adapter and attaches a click listener that sends the
 * tapped doctor's depId and id to request 773.
 */
package com.wellebex.gxqrmyy.activity.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.depart.DoctorBriefActivity;
import com.wellebex.gxqrmyy.adapter.DoctorListAdapter;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.gxqrmyy.util.WheelViewDialog;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.object.DoctorDataNew;
import com.medutilities.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持今天
 * 专家预约挂号，列表展示
 */
@InjectLayer(R.layout.expertlistshow_layout)
public class RegExpertListActivity extends HsBaseActivity {
    /**
     * Injected holder for the list view that shows the doctors.
     */
    @InjectAll
    Views vs;
    //当前选择的日期——为空时不传日期
    private String currentTime = "";
    //科室信息
    private DepartmentData departmentData;
    //预约日期
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Value from AppConfig.getIsRegToday; only "before" is tested, which shows the date button and
     * makes regExpert send the picked date; any other value makes it send today's date.
     */
    private String regType;
    /**
     * Replaced by a new list on every successful 780 response, so rows from an earlier date never
     * mix with new ones.
     */
    private List<DoctorData> dataList;
    /**
     * Department id picked by dep_mode (1 uses getID, 2 uses getDeptId); it stays null for other
     * modes and is copied into every DoctorData row and into the 773 result JSON.
     */
    private String depId;


    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {

        // Read before anything else because both the right button set-up and regExpert branch on
        // it.
        regType = AppConfig.getIsRegToday(mThis);

        //可以预约”明天“
        if ("before".equals(regType)) {
            // Starting label for the date button; a confirmed pick replaces it with the month and
            // day.
            setRightButton("", "日期▼");
        }

        JSONObject data = CommonManager.parseToData(json);
        departmentData = new DepartmentData(data);

        // Same dep_mode switch that regExpert applies to the request id, so depId and the "id"
        // parameter agree.
        int depModule = AppConfig.versionParamInteger(this, "dep_mode");
        //医院有二级选择科室的科室code返回...
        if (depModule == 1) {
            depId = departmentData.getID();
        } else if (depModule == 2) {
            depId = departmentData.getDeptId();
        }

        // 从医院选择科室传递过来的科室数据
        regExpert(departmentData);
    }

    class Views {
        private ListView mLeft;
    }

    @Override
    protected void clickRightButton(View v) {
        selectTime(currentTime);
        super.clickRightButton(v);
    }

    /**
     * 选择预约日期
     */
    public void selectTime(final String time) {


        Calendar calendar = Calendar.getInstance();

        // One slot per date from dateToWeek; the loop writes index i, so that list must hold no
        // more than seven dates.
        final String[] datesStr = new String[7];

        List<Date> dates = WheelViewDialog.dateToWeek(new Date());// 获得本周的7天

        for (int i = 0; i < dates.size(); i++) {
            Date d = dates.get(i);
            calendar.setTime(d);
            String dateStr = format.format(d);
            String weekOfDate = WheelViewDialog.getWeekOfDate(d);
            // Each entry is the yyyy-MM-dd text, a space and the weekday label; regExpert relies
            // on the date being the first ten characters.
            datesStr[i] = dateStr + " " + weekOfDate;
        }

        final AlertDialog dialog = new AlertDialog.Builder(mThis).create();
        dialog.setTitle("选择日期：");

        LinearLayout layout = new LinearLayout(mThis);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        final WheelView wheelView = new WheelView(mThis);
        wheelView.setVisibleItems(5);
        // Cyclic wheel, so scrolling past the last day wraps back to the first.
        wheelView.setCyclic(true);
        ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(mThis, datesStr);
        wheelView.setViewAdapter(arrayWheelAdapter);
        LinearLayout.LayoutParams params_wheelView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(wheelView, params_wheelView);
        dialog.setButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Keeps the whole entry, weekday included; regExpert trims it back to ten
                // characters.
                currentTime = datesStr[wheelView.getCurrentItem()];
                // Characters 5 to 10 are "MM-dd", e.g. "03-07" becomes "3-07", splits into "3" and
                // "07", the day loses its zero and the label becomes "3月7".
                String monthDay = currentTime.substring(5, 10);
                if (monthDay.startsWith("0")) {
                    monthDay = monthDay.substring(1);
                }
                String[] parts = monthDay.split("-");
                String day = "";
                if (parts[1].startsWith("0")) {
                    day = parts[1].substring(1);
                } else {
                    day = parts[1];
                }
                setRightButton("", parts[0] + "月" + day);
                // Reloads the doctor list for the newly chosen date.
                regExpert(departmentData);
                dialog.dismiss();
            }
        });
        // Cancel leaves currentTime and the button label as they were.
        dialog.setButton2("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setView(layout);
        dialog.show();

    }

    /**
     * 获取号源信息列表
     *
     */
    void regExpert(DepartmentData depData) {
        // Stays empty when regType is "before" and no date has been picked, so the request then
        // carries an empty schDate.
        String schDate = "";
        if ("before".equals(regType)) {
            if (!"".equals(currentTime)) {
                schDate = currentTime.substring(0, 10).trim();
            }
        } else {
            Date date = new Date();
            String dateStr = format.format(date);
            // The pattern yields exactly ten characters, so this keeps the whole formatted date.
            schDate = dateStr.substring(0, 10).trim();
        }


        //两级科室传的参数不一样
        //type780中需要根据版本号判断传递depid还是depCode
        JSONObject urlParam = new JSONObject();
        try {
            // For dep_mode values other than 1 or 2 no "id" is put and only schDate is sent.
            int depModule = AppConfig.versionParamInteger(this, "dep_mode");
            if (depModule == 1) {
                urlParam.put("id", departmentData.getID());
            } else if (depModule == 2) {
                urlParam.put("id", departmentData.getDeptId());
            }
            urlParam.put("schDate", schDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String reqUrl = UrlConfig.getRequestUrl(mThis, 780, urlParam);

        CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
            @InjectHttpOk
            private void success(final ResponseEntity res) {
                if (res.isSuccessResult()) {
                    JSONObject response = res.getResponse();

                    //每个条目信息为一个doctorData
                    dataList = new ArrayList<DoctorData>();

                    List<DoctorDataNew> listData = DoctorDataNew.parseToList(response);
                    //预约挂号实体(DoctorList需要的数据结构)
                    for (DoctorDataNew myData : listData) {
                        // Built from an empty JSON object and filled through setters, turning each
                        // DoctorDataNew into the shape DoctorListAdapter reads; depId comes from
                        // this activity, not from the response.
                        DoctorData doctorData = new DoctorData(new JSONObject());
                        doctorData.setDepId(depId);
                        doctorData.setExpert(myData.getIsExpert());
                        doctorData.setGoogAt(myData.getGoodAt());
                        doctorData.setID(myData.getDocId());
                        doctorData.setImage(myData.getHeadPhoto());
                        doctorData.setName(myData.getName());
                        doctorData.setTitle(myData.getMediLevel());
                        dataList.add(doctorData);
                    }

                    // A new adapter per response replaces the previous rows rather than appending
                    // to them.
                    DoctorListAdapter adapter=new DoctorListAdapter(dataList);
                    vs.mLeft.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    //判断是否有数据
                    if (dataList != null && dataList.size() == 0) {
                        // With no doctors only a message is shown and no new click listener is
                        // set.
                        MessageUtils.showMessage(mThis, "没有相关医生数据！");
                    } else{
                        vs.mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                // The row object is the DoctorData built above, so its depId and
                                // id feed the 773 request.
                                final DoctorData doc = (DoctorData) parent.getItemAtPosition(position);
                                try {
                                    final JSONObject jsonReq = new JSONObject();
                                    JsonUtils.put(jsonReq, "depId", doc.getDepId());
                                    JsonUtils.put(jsonReq, "id", doc.getID());

                                    String reqUrl = UrlConfig.getRequestUrl(mThis, 773, jsonReq);
                                    CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
                                        @InjectHttpOk
                                        private void success(ResponseEntity res) {
                                            if (res.isSuccessResult()) {
                                                JSONObject json = res.getResponse();
                                                // The activity's depId is added to the doctor detail
                                                // response before it is handed to
                                                // DoctorBriefActivity, whose title is the doctor's
                                                // name followed by "医生".
                                                JsonUtils.put(json, "depId", depId);
                                                openActivity(makeStyle(DoctorBriefActivity.class,
                                                        mModuleType, doc.getName() + "医生", "back", "返回"
                                                        , null, null), json.toString());
                                            } else {
                                                MessageUtils.showMessage(mThis, res.getMessage());
                                            }

                                        }

                                        @InjectHttpErr
                                        private void fail(ResponseEntity res) {
                                            // Transport failures show the shared request-failed
                                            // string instead of any server text.
                                            MessageUtils.showMessage(mThis, getResources().getString(
                                                    R.string.request_fail));
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                    }
                } else {
                    // A reply that is not a success result shows the server's own message and
                    // leaves the list as it was.
                    MessageUtils.showMessage(mThis, res.getMessage());
                }
            }

            @InjectHttpErr
            private void fail(ResponseEntity res) {
                MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
            }

        });
    }
}
