/*
 * Backs the signed-in user's "My" page. onCreateView inflates the layout, binds the rows, sets
 * this fragment as their click listener, and hides rows depending on user type and a config flag.
 * For signed-in users it also fetches recommendation data into recCode and myRecommendUser.
 * onClick checks which view was clicked: sign-out clears stored login state and closes the host
 * activity, some rows open an activity at once, and others send a GET request first and pass the
 * response, as a string, to the opened activity. mParent is set in onCreateView and is used by
 * every handler, and recCode from the recommendation fetch is later copied into the JSON handed to
 * the recommend screen.
 */
package com.wellebex.gxqrmyy.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.healthpedia.KnowledgeArticleListActivity;
import com.wellebex.gxqrmyy.activity.leftmenu.FriendsActivity;
import com.wellebex.gxqrmyy.activity.patient.manager.ManagerPatientListDetailActivity;
import com.wellebex.gxqrmyy.activity.register.MyDoctorListActivity;
import com.wellebex.gxqrmyy.activity.regtoday.TRegisterListActivity;
import com.wellebex.gxqrmyy.activity.user.UserPasswordActivity;
import com.wellebex.gxqrmyy.activity.user.UserPersonalActivity;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.base.HsBaseFragment;
import com.wellebex.gxqrmyy.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MyFragment extends HsBaseFragment implements View.OnClickListener {
    // 就诊人
    private RelativeLayout lytPatient;

    // 我的朋友
    private RelativeLayout lytFriends;

    // 个人信息
    private RelativeLayout lytPersonal;

    //我的推荐
    private RelativeLayout myRecommendLayout;

    /**
     * Filled by getRecommendData with the success count text, and set blank when the count is zero
     * or negative.
     */
    private TextView fragment_my_recommend_right_txt;

    // 修改密码
    private RelativeLayout lytPassword;

    // 手机挂号记录
    private RelativeLayout lytRecord;

    // 我的就诊人
    private TextView patientText;

    // 检验报告
    private RelativeLayout lytReport;

    private RelativeLayout lytHistoryReport;

    // 我的百科
    private RelativeLayout lytKnowledge;

    // 我的医生
    private RelativeLayout lytDoctor;

    // 退出登录
    private Button btnSignout;

    private int patient_mode = -1;

    //推荐码
    private String recCode;

    //成功推荐人数
    private int myRecommendUser;


    @Override
    public void onClick(View v) {
        // Every row shares this one listener, so the branches compare the clicked view by
        // reference; a row that has a listener but no branch here does nothing when clicked.
        if (v == btnSignout) {
            // 退出
            UserManager.userSignout(mParent);
            // These run after userSignout, so the stored user type ends up as 1 and the stored
            // password empty, whatever userSignout left; finish() then closes the host activity
            // rather than only this fragment.
            UserManager.setUserType(mParent, 1);
            UserManager.setPassword(mParent, "");
            mParent.finish();
        } else if (v == lytPersonal) {
            try {
                // Request code 516 with an empty parameter object; the personal screen is opened
                // only after this request answers.
                String reqUrl = UrlConfig.getRequestUrl(mParent, 516, new JSONObject());
                // The anonymous handler's annotated methods receive the response: the
                // @InjectHttpOk one on a completed request, the @InjectHttpErr one on a failed
                // one.
                CloudUtils.sendGetRequest(reqUrl, true, mParent, new JsonResultHandler() {

                    @InjectHttpOk
                    private void success(ResponseEntity r) {
                        System.out.println(r);
                        // A completed request can still carry a server-side failure; the personal
                        // screen gets getContentAsString(), while the other rows pass
                        // getResponse().toString().
                        if (r.isSuccessResult()) {
                            // 请求成功
                            // 打开个人信息页
                            mParent.openActivity(mParent.makeStyle(UserPersonalActivity.class,
                                    1, "个人信息", "back", "返回",null,null),
                                    r.getContentAsString());
                        } else {
                            // 提示请求失败

                            MessageUtils.showMessage(mParent, r.getMessage());
                        }
                    }

                    // Transport failure shows the generic request_fail string rather than any
                    // message from the response.
                    @InjectHttpErr
                    private void fail(ResponseEntity r) {
                        // 提示网络连接错误

                        MessageUtils.showMessage(mParent, getResources().getString(R.string.request_fail));
                    }
                });
            } catch (Exception e) {
                // An exception while building or sending the request is only printed, so the user
                // sees no feedback and nothing opens.
                e.printStackTrace();
            }
        } else if (v == lytPassword) {
            // 启动修改密码页面
            mParent.openActivity(mParent.makeStyle(UserPasswordActivity.class,
                    1, "修改密码","back","返回",null,null), null);
        } else if (v == lytPatient) {
            // 启动就诊人列表
            mParent.openActivity(mParent.makeStyle(ManagerPatientListDetailActivity.class,
                    2, "就诊人信息列表","back","返回",null,"新增"), null);
        } else if (v == lytRecord) {
            // 启动挂号记录列表
            mParent.openActivity(mParent.makeStyle(TRegisterListActivity.class, 1, "手机挂号记录","back","返回",null,null), null);
        } else if (v == lytKnowledge) {
            // 启动我的百科
            try {
                // Request code 1037; the whole response JSON becomes the article list's input
                // string.
                String reqUrl = UrlConfig.getRequestUrl(mParent, 1037, new JSONObject());
                CloudUtils.sendGetRequest(reqUrl, true, mParent, new JsonResultHandler() {

                    @InjectHttpOk
                    private void success(ResponseEntity r) {
                        System.out.println(r);
                        if (r.isSuccessResult()) {
                            // 请求成功
                            // 打开详情页
                            mParent.openActivity(mParent.makeStyle(KnowledgeArticleListActivity.class,
                                    1, "我的百科","back","返回",null,null),
                                    r.getResponse().toString());
                        } else {
                            // 提示请求失败
                            Toast.makeText(mParent, r.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @InjectHttpErr
                    private void fail(ResponseEntity r) {
                        // 提示网络连接错误
                        Toast.makeText(mParent, "网络请求失败", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == lytDoctor) {
            // 启动我的医生
            try {
                // Request code 1033 for the doctor list, handled the same way as the knowledge
                // row.
                String reqUrl = UrlConfig.getRequestUrl(mParent, 1033, new JSONObject());
                CloudUtils.sendGetRequest(reqUrl, true, mParent, new JsonResultHandler() {

                    @InjectHttpOk
                    private void success(ResponseEntity r) {
                        System.out.println(r);
                        if (r.isSuccessResult()) {
                            // 请求成功
                            // 打开我的医生列表
                            JSONObject json = r.getResponse();

                            mParent.openActivity(mParent.makeStyle(MyDoctorListActivity.class, 1,
                                    "我的医生","back","返回",null,null), json.toString());
                        } else {
                            // 提示请求失败
                            Toast.makeText(mParent, r.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @InjectHttpErr
                    private void fail(ResponseEntity r) {
                        // 提示网络连接错误
                        Toast.makeText(mParent, "网络请求失败", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v == myRecommendLayout) {//我的推荐

            //防抖动
            if (ToolUtils.isFastDoubleClick()) {
                // A second tap in quick succession is dropped here, so only one share request and
                // one screen are started.
                return;
            }
            try {
                JSONObject params = new JSONObject();

                // A missing user id is sent as a single space rather than leaving the usId key
                // out.
                if (UserManager.getUserId(mParent) != null) {
                    params.put("usId", UserManager.getUserId(mParent));
                } else {
                    params.put("usId", " ");
                }

                params.put("hosId", AppConfig.getHospitalID(mParent));
                params.put("os", "Android");
                params.put("versionType", "0");

                // This row uses a separate share-server base URL, and its parameters go as a
                // separate JSONObject to the sendGetRequest overload instead of being built into
                // the URL.
                String reqUrl = UrlConfig.getShareServerUrl(mParent);
                CloudUtils.sendGetRequest(reqUrl, params, true, this.mParent, new JsonResultHandler() {

                    @InjectHttpOk
                    private void success(ResponseEntity responseEntity) {
                        System.out.println(responseEntity);

                        if (responseEntity.isSuccessResult()) {

                            try {
                                JSONObject json = responseEntity.getResponse();
                                // A missing "result" key counts as false, so the page opens only
                                // when the server explicitly returns true.
                                boolean bRet = JsonUtils.getBoolean(json, "result", false);
                                if (bRet && json != null) {
                                    try {
                                        // recCode is whatever getRecommendData stored; it is still
                                        // null if the user was not signed in when the view was
                                        // built or that request has not finished, and org.json's
                                        // put with a null value removes the key instead of adding
                                        // it.
                                        json.put("recCode", recCode);
                                        json.put("appId", "YOUR_WECHAT_APP_ID");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mParent.openActivity(mParent.makeStyle(FriendsActivity.class,
                                            1, "我的推荐码", "back", "返回", null, null),
                                            json.toString());
                                } else {
                                    // Reached both when "result" is false and when the response
                                    // JSON is null.
                                    MessageUtils.showMessage(mParent, "获取邀请二维码失败！");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            MessageUtils.showMessage(mParent, responseEntity.getMessage());
                        }
                    }

                    @InjectHttpErr
                    private void fail(ResponseEntity responseEntity) {
                        // Unlike the other rows, a transport failure here shows the response's own
                        // message instead of a fixed text.
                        MessageUtils.showMessage(mParent, responseEntity.getMessage());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 页面加载
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // mParent must be set before getRecommendData below and before any click, because every
        // request and screen opening here goes through it.
        mParent = (HsBaseActivity) getActivity();
        try {
            // 绑定控件
            lytPatient = (RelativeLayout) view.findViewById(R.id.fragment_my_patient_layout);
            lytFriends = (RelativeLayout) view.findViewById(R.id.fragment_my_friends_layout);
            lytPersonal = (RelativeLayout) view.findViewById(R.id.fragment_my_personal_layout);
            lytRecord = (RelativeLayout) view.findViewById(R.id.fragment_my_record_layout);
            lytPassword = (RelativeLayout) view.findViewById(R.id.fragment_my_password_layout);
            lytKnowledge = (RelativeLayout) view.findViewById(R.id.fragment_my_knowledge_layout);
            lytDoctor = (RelativeLayout) view.findViewById(R.id.fragment_my_doctor_layout);
            lytReport = (RelativeLayout) view.findViewById(R.id.fragment_my_report_layout);
            lytHistoryReport = (RelativeLayout) view.findViewById(R.id.fragment_my_history_report_layout);
            btnSignout = (Button) view.findViewById(R.id.fragment_my_signout_button);

            myRecommendLayout = (RelativeLayout)view.findViewById(R.id.fragment_my_recommend_layout);
            fragment_my_recommend_right_txt = (TextView)view.findViewById(R.id.fragment_my_recommend_right_txt);

            // Only signed-in users fetch recommendation data; otherwise the recommend row keeps
            // its layout default visibility and recCode stays null.
            if (UserManager.isSignin(mParent)){
                getRecommendData();
            }


            // 事件绑定
            myRecommendLayout.setOnClickListener(this);
            lytFriends.setOnClickListener(this);
            lytPersonal.setOnClickListener(this);
            lytRecord.setOnClickListener(this);
            lytPatient.setVisibility(View.VISIBLE);
            lytPatient.setClickable(true);
            lytPatient.setOnClickListener(this);

            // Only user type 1 gets the change-password row; other types have it removed from
            // layout, with no listener set.
            if (UserManager.getUserType(getActivity()) == 1) {
                lytPassword.setVisibility(View.VISIBLE);
                lytPassword.setClickable(true);
                lytPassword.setOnClickListener(this);
            } else {
                lytPassword.setVisibility(View.GONE);
            }

            lytKnowledge.setOnClickListener(this);
            lytDoctor.setOnClickListener(this);
            lytReport.setOnClickListener(this);
            lytHistoryReport.setOnClickListener(this);
            btnSignout.setOnClickListener(this);

            // 文字颜色设置
            btnSignout.setTextColor(getResources().getColor(R.color.newui_btncolor));

            // 支持动态配置本功能
            if (!AppConfig.isBodyGuideEnabled(mParent)) {
                // When this row is hidden, the row now last in the group gets the rounded-corner
                // background: personal if the password row is also gone, otherwise the password
                // row's bottom-corner variant.
                lytHistoryReport.setVisibility(View.GONE);
                if (lytPassword.getVisibility() == View.GONE) {
                    lytPersonal.setBackgroundResource(R.drawable.selector_corner_frame);
                } else {
                    lytPassword.setBackgroundResource(R.drawable.selector_corner_frame_bottom);
                }
            }
        } catch (Exception e) {

        }

        // Any exception during binding is swallowed above, so the view is returned even if some
        // rows were left unbound.
        return view;
    }


    //获取推荐信息
    private void getRecommendData() {

        JSONObject urlParam = new JSONObject();
        // Request code 631; unlike the click handlers, URL building here sits outside the try
        // block.
        String reqUrl = UrlConfig.getRequestUrl(mParent, 631, urlParam);
        try {
            // This request passes false as the second argument, where the click handlers pass
            // true.
            CloudUtils.sendGetRequest(reqUrl, false, mParent, new JsonResultHandler() {

                @InjectHttpOk
                private void success(ResponseEntity responseEntity) {

                    if (responseEntity.isSuccessResult()) {

                        recCode = JsonUtils.getStr(responseEntity.getResponse(), "recCode");
                        myRecommendUser = JsonUtils.getInt(responseEntity.getResponse(), "myRecommendUser");
                        // The row is hidden only when both the count is 0 and the code is empty;
                        // for example count 0 with a non-empty code keeps it visible with blank
                        // text, and count 3 shows "已成功推荐3人".
                        if (myRecommendUser == 0 && TextUtils.isEmpty(recCode)) {
                            myRecommendLayout.setVisibility(View.GONE);
                        } else {
                            myRecommendLayout.setVisibility(View.VISIBLE);
                            String s = "";
                            // Negative counts are treated like zero and leave the text blank.
                            if (myRecommendUser <= 0) {
                                s = "";
                            } else {
                                s = "已成功推荐" + myRecommendUser + "人";
                            }
                            fragment_my_recommend_right_txt.setText(s);
                        }

                    } else {
                        // A server-side failure shows the response message but leaves the row's
                        // visibility as the layout set it.
                        MessageUtils.showMessage(mParent, responseEntity.getMessage());
                    }

                }

                @InjectHttpErr
                private void fail(ResponseEntity responseEntity) {
                    // Transport failure shows a fixed message; recCode and the count keep their
                    // previous values.
                    MessageUtils.showMessage(mParent, "网络请求失败!");
                }
            });

        } catch (Exception e) {

        }
    }


}
