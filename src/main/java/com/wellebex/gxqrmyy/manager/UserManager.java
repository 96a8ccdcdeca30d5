/*
 * Handles the patient account session against the server: signup, password sign-in, anonymous
 * sign-in, sign-out and posting push data. Credentials and profile fields are kept through the
 * setters and getters inherited from BaseUserManager, and the whole session turns on the signed-in
 * flag that onSignin and onSignout change. Sign-in falls back to anonymous sign-in when no stored
 * credentials exist or an automatic attempt is rejected without a message. Results go to an
 * optional caller JsonResultHandler, while toasts and analytics events are raised here. onSignin
 * and onSignout also send online and offline broadcasts so other parts of the app can react.
 */
package com.wellebex.gxqrmyy.manager;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_System;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.BaseUserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager extends BaseUserManager {

    /**
     * 患者注册
     */
    public static void userSignup(final Context context,
                                  final String strNickname, final String strPhone,
                                  final String strPassword, final String recommendCode,
                                  final JsonResultHandler resultHandler) {
        // Posts nickname, phone, password and recommendation code to request code 515. On success
        // the phone becomes the stored account and the user type is set to 1, so autoSignin can
        // later sign in with these saved values.
        try {
            JSONObject params = new JSONObject();
            params.put("nickname", strNickname);
            params.put("phone", strPhone);
            params.put("password", strPassword);
            params.put("recommendCode", recommendCode);
            String reqUrl = UrlConfig.getRequestUrl(context, 515, new JSONObject());
            CloudUtils.sendPostRequest(reqUrl, params, true, context, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity entity) {
                    if (entity.isSuccessResult()) {
                        setUserType(context, 1);
                        setUserAccount(context, strPhone);
                        setPassword(context, strPassword);

                        // 统计signup
                        MobclickAgent.onEvent(context, Handler_System.getAppMetaData("UMENG_CHANNEL") + "_Reg");

                        if (resultHandler != null) {
                            resultHandler.sendSuccessMessage(entity.getStatus(), entity.getContent());
                        }
                    } else {
                        Toast.makeText(context, entity.getMessage(), Toast.LENGTH_LONG).show();
                        if (resultHandler != null) {
                            resultHandler.sendFailureMessage(entity.getStatus(), entity.getContent());
                        }
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity entity) {
                    // On a network-level failure only a toast is shown; resultHandler receives no
                    // callback, so callers waiting for a result get none here.
                    Toast.makeText(context, "网络请求失败", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用保存的用户名、密码自动登录
     */
    public static void autoSignin(final Context context, JsonResultHandler resultHandler) {
        // Uses the saved account and password with isAuto true, isForeground false and an empty
        // captcha. If either saved value is empty, patientSignin goes straight to anonymous
        // sign-in.
        patientSignin(context, true, false, getUserAccount(context), getPassword(context), "", resultHandler);
    }

    /**
     * 患者登录
     */
    public static void patientSignin(final Context context, final boolean isAuto, final boolean isForeground, final String strUserAccount,
                                     final String strPassword, final String vcode, final JsonResultHandler resultHandler) {
        // Both account and password must be non-empty for a password sign-in; otherwise control
        // drops to the else branch and anonymous sign-in is used instead.
        if (!CommonUtils.isEmptyString(strUserAccount) && !CommonUtils.isEmptyString(strPassword)) {
            try {
                JSONObject params = new JSONObject();
                params.put("username", strUserAccount);
                params.put("password", strPassword);
                // reconnect is 0 for a sign-in started in the foreground and 1 otherwise, so
                // autoSignin always sends 1.
                if (isForeground) {
                    params.put("reconnect", 0);
                } else {
                    params.put("reconnect", 1);
                }
                params.put("terminal", AppConfig.getTerminal(context));
                params.put("hspid", AppConfig.getHospitalID(context));
                params.put("version", AppConfig.getAppVersion(context));
                params.put("token", AppConfig.getUserToken(context));
                params.put("host", AppConfig.getHost(context));
                params.put("port", AppConfig.getPort(context));
                // The image-captcha fields are added only when a non-empty code is given;
                // autoSignin passes "", so automatic sign-ins never include them.
                if (!"".equals(vcode)) {
                    params.put("imgvcode", vcode);
                    params.put("busType", "loginImage");
                }
                String reqUrl = UrlConfig.getRequestUrl(context, 257, new JSONObject());
                CloudUtils.sendPostRequest(reqUrl, params, true, context, new JsonResultHandler() {
                    @InjectHttpOk
                    private void success(ResponseEntity entity) {
                        // Credentials are saved before onSignin runs, so the stored account and
                        // password already match the session when the online broadcast goes out.
                        if (entity.isSuccessResult()) {
                            setUserType(context, 1);
                            setUserAccount(context, strUserAccount);
                            setPassword(context, strPassword);
                            Log.w("onSignin(context, json)的json为::::", entity.getContentAsString());
                            // The user type was just set to 1, so onSignin's doctor-id branch,
                            // which needs type 3, does not run on this path.
                            onSignin(context, entity.getContent());
                            // 统计signin
                            MobclickAgent.onEvent(context, Handler_System.getAppMetaData("UMENG_CHANNEL") + "_Login");
                            if (resultHandler != null) {
                                Log.w("resultHandler.sendSuccessMessage(statusCode,json)的statusCode，json为::::", entity.getStatus() + "," + entity.getContentAsString());
                                resultHandler.sendSuccessMessage(entity.getStatus(), entity.getContent());
                            }
                        } else {
                            // An automatic attempt rejected with an empty message clears the saved
                            // credentials and signs in anonymously, and that call reports to
                            // resultHandler. Any other rejection reports failure directly. A toast
                            // with the server message is shown in both cases.
                            if (isAuto && entity.getMessage().equals("")) {
                                setUserAccount(context, "");
                                setPassword(context, "");
                                anonymSignin(context, isForeground, resultHandler);
                            } else if (resultHandler != null) {
                                resultHandler.sendFailureMessage(entity.getStatus(), entity.getContent());
                            }
                            Toast.makeText(context, entity.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @InjectHttpErr
                    private void fail(ResponseEntity entity) {
                        Toast.makeText(context, "网络请求失败", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            anonymSignin(context, isForeground, resultHandler);
        }
    }

    /**
     * 匿名登录
     */
    public static void anonymSignin(final Context context, final boolean isForeground, final JsonResultHandler resultHandler) {
        try {
            JSONObject params = new JSONObject();
            params.put("hspid", AppConfig.getHospitalID(context));
            params.put("version", AppConfig.getAppVersion(context));
            params.put("token", AppConfig.getUserToken(context));
            params.put("host", AppConfig.getHost(context));
            params.put("port", AppConfig.getPort(context));
            // The terminal value is turned into a string here, while patientSignin sends
            // AppConfig.getTerminal unchanged.
            params.put("terminal", AppConfig.getTerminal(context) + "");
            String reqUrl = UrlConfig.getRequestUrl(context, 256, new JSONObject());
            // A separate InternetConfig with request type 1 is used for this call in place of the
            // default config that sendPostRequest uses elsewhere in this class.
            InternetConfig nosessionConfig = new InternetConfig();
            nosessionConfig.setRequest_type(1);
            CloudUtils.sendRequest(reqUrl, params, nosessionConfig, true, context, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity entity) {
                    if (entity.isSuccessResult()) {
                        if (resultHandler != null) {
                            resultHandler.sendSuccessMessage(entity.getStatus(), entity.getContent());
                        }
                    } else {
                        if (resultHandler != null) {
                            resultHandler.sendFailureMessage(entity.getStatus(), entity.getContent());
                        }
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity entity) {
                    Toast.makeText(context, "网络请求失败", Toast.LENGTH_LONG).show();
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 退出登录
     */
    public static void userSignout(final Context context) {
        try {
            // The sign-out request goes out with no result handler, and onSignout runs at once
            // without waiting for the reply, so the local session ends even if the server call
            // fails.
            CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(context, 259, new JSONObject()), false, context, null);
            onSignout(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 已登录成功，保存用户信息，并发送上线广播
     */
    public static void onSignin(final Context context, final JSONObject json) {
        // The signed-in flag is set first, and the online broadcast is sent last, after the id and
        // nickname from the response have been stored.
        setUserSignin(context, true);

        setUserId(context, JsonUtils.getStr(json, "id"));
        setNickname(context, JsonUtils.getStr(json, "nickname"));
        // Only a user of type 3 gets a doctor id, read from the nested "doctor" object; if that
        // object is absent, the stored doctor id is left as it was.
        if (getUserType(context) == 3) {
            JSONObject jsonDoctor = JsonUtils.getJson(json, "doctor");
            if (jsonDoctor != null) {
                String doctorID = JsonUtils.getStr(jsonDoctor, "id");
                setDoctorId(context, doctorID);
            }
        }

        Log.w("sendOnlineBroadcast(context)的context为::::", context.toString());
        sendOnlineBroadcast(context);
    }

    /**
     * 退出登录成功，清除患者信息
     */
    public static void onSignout(final Context context) {
        // Clears the flag, user id and password but keeps the stored account and nickname. With an
        // empty password, autoSignin then falls back to anonymous sign-in.
        setUserSignin(context, false);

        setUserId(context, "");
        setPassword(context, "");

        // Resets each remembered last patient or report selection, so the next user does not see
        // the previous user's choices.
        AppConfig.setLastPatient(context, "", "", "");
        AppConfig.setLastArchivePatient(context, "", "", "");
        AppConfig.setLastFeeHospitalPatient(context, "", "");
        AppConfig.setLastFeePatient(context, "", "");
        AppConfig.setLastReport(context, "", "");
        AppConfig.setLastReportTwo(context, "", "");
        AppConfig.setLastReport(context, "", "", "", "");
        AppConfig.setLastSelfPaymentPatient(context, "", "", "");

        sendOfflineBroadcast(context);
    }

    /**
     * 已登录时提交推送数据
     */
    public static void postPushData(final Context context, final JSONObject json) {
        // Push data is posted to request code 9 only while signed in; otherwise the call does
        // nothing and sends no request.
        if (isSignin(context)) {
            String reqUrl = UrlConfig.getRequestUrl(context, 9, new JSONObject());
            CloudUtils.sendPostRequest(reqUrl, json, false, context, new JsonResultHandler() {
                @Override
                @InjectHttpOk
                protected void onSuccess(int statusCode, JSONObject json) {
                    // Both callbacks only pass control to the JsonResultHandler defaults, so no
                    // result handling is added here.
                    super.onSuccess(statusCode, json);
                }

                @Override
                @InjectHttpErr
                protected void onFailure(int statusCode, JSONObject json) {
                    super.onFailure(statusCode, json);
                }
            });
        }
    }

}
