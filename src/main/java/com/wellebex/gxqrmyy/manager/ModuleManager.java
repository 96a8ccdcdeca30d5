/*
 * Routes taps on the home screen's module tiles to the screens behind them, given the id of the
 * tapped view and the activity that hosts it. Most modules open their screen at once: makeStyle
 * wraps the target activity class, an integer code and a title, and openActivity starts it with an
 * optional JSON string as extra data. Self-payment and satisfaction first check
 * UserManager.isSignin and send signed-out users to sign-in or a message. Hospital navigation,
 * consultation and hospital introduction first fetch data through CloudUtils and pass the server's
 * JSON response on as that extra string, so their screen opens only after a successful reply.
 */
package com.wellebex.gxqrmyy.manager;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.UnderConstructionActivity;
import com.wellebex.gxqrmyy.activity.cellsystem.CellSystemEnterValiCardActivity;
import com.wellebex.gxqrmyy.activity.depart.DepartListActivity;
import com.wellebex.gxqrmyy.activity.diagnew.SymptomCheckerBackupActivity;
import com.wellebex.gxqrmyy.activity.examine.TjEnterActivity;
import com.wellebex.gxqrmyy.activity.feequery.FeeEnterActivity;
import com.wellebex.gxqrmyy.activity.gravida.AntenatalStartActivity;
import com.wellebex.gxqrmyy.activity.healtharchive.HealthArchiveEnterActivity;
import com.wellebex.gxqrmyy.activity.healthpedia.KnowledgeMainActivity;
import com.wellebex.gxqrmyy.activity.hospital.HospitalNavigationActivity;
import com.wellebex.gxqrmyy.activity.media.MediaArticleList;
import com.wellebex.gxqrmyy.activity.medicalprice.MedicalPriceEnterActivity;
import com.wellebex.gxqrmyy.activity.patient.PatientListToCardHandlingAvtivity;
import com.wellebex.gxqrmyy.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.gxqrmyy.activity.report.ReportEnterActivity;
import com.wellebex.gxqrmyy.activity.satisfaction.SatisfactionActivity;
import com.wellebex.gxqrmyy.activity.selfpayment.SelfPaymentEnterActivity;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.base.HsBaseFragment;
import com.wellebex.healthdoctor.PatientList;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

public class ModuleManager extends HsBaseFragment {

    /**
     * Dispatches on the tapped view's resource id; an id with no matching case falls through the
     * switch and nothing happens. Each case only delegates, so the sign-in checks and network
     * calls live in the request methods below.
     */
    public static void clickModels(int viewId, HsBaseActivity mParent) {
        switch (viewId) {
            //预约挂号
            case R.id.mui_module_register:
                requestRegister(mParent);
                break;
            //健康百科
            case R.id.mui_module_healthpedia:
                requestHealthpedia(mParent);
                break;
            //健康孕育
            case R.id.mui_module_gravida:
                requestGravida(mParent);
                break;
            //查报告单
            case R.id.mui_module_medreport:
                requestGetReport(mParent);
                break;
            //医院导航
            case R.id.mui_module_hospital_nav:
                requestHospitalToNav(mParent);
                break;
            //体检套餐
            case R.id.mui_module_tj:
                requestTj(mParent);
                break;
            //就医卡充值
            case R.id.mui_module_card_recharge:
                requestRecharge(mParent);
                break;
            //自助缴费
            case R.id.mui_module_self_payment:
                requestSelfPayment(mParent);
                break;
            //费用查询
            case R.id.mui_module_searchfree:
                requestFee(mParent);
                break;
            //就诊叫号
            case R.id.mui_module_linecell:
                requestLineCell(mParent);
                break;
            //医院介绍
            case R.id.mui_module_specialdep:
                requestHospitalIntro(mParent);
                break;
            //治未病
            case R.id.mui_module_zhiweibing:
                requestZhi(mParent);
                break;
            //满意度调查
            case R.id.mui_module_satisfaction:
                requestSatisfaction(mParent);
                break;
            //医疗价格查询
            case R.id.mui_module_medical_price:
                requestMedicalPrice(mParent);
                break;
            //就诊卡办理
            case R.id.mui_module_card_handling:
                requestCardHandling(mParent);
                break;
            //特色医技
            case R.id.mui_module_special_doctor:
                requestSpecialDoctor(mParent);
                break;

        }
    }

    /**
     * 自助缴费
     *
     * @param mParent
     */
    private static void requestSelfPayment(HsBaseActivity mParent) {
        // Signed-out users are sent to the sign-in flow instead of the payment screen; they must
        // tap the tile again after signing in.
        if (!UserManager.isSignin(mParent)) {
            CommonManager.gotoSignin(mParent);
        } else {
            mParent.openActivity(mParent.makeStyle(SelfPaymentEnterActivity.class, 34,
                    "自助缴费", "back", "返回", null, null), null);
        }
    }

    /**
     * 就医指南
     */
    private static void requestMedGuide(HsBaseActivity mParent) {
        mParent.openActivity(mParent.makeStyle(UnderConstructionActivity.class, 25,
                "就医指南", "back", "返回", null, null), null);

    }

    /**
     * 医疗价格查询
     */
    private static void requestMedicalPrice(HsBaseActivity mParent) {
        mParent.openActivity(mParent.makeStyle(MedicalPriceEnterActivity.class, 33,
                "医疗价格查询", "back", "返回", null, null), null);
    }

    /**
     * 就诊卡办理
     */
    private static void requestCardHandling(HsBaseActivity mParent) {
        mParent.openActivity(mParent.makeStyle(PatientListToCardHandlingAvtivity.class, 32,
                "就诊卡办理", "back", "返回", null, null), null);
    }

    /**
     * 满意度调查
     */
    private static void requestSatisfaction(HsBaseActivity mParent) {
        // Unlike self-payment, a signed-out user is not redirected here, only shown a toast asking
        // them to sign in.
        if (UserManager.isSignin(mParent)) {
            mParent.openActivity(mParent.makeStyle(SatisfactionActivity.class, 24,
                    "满意度调查", "back", "返回", null, null), null);
        } else {
            MessageUtils.showMessage(mParent, "请先登录！");
        }


    }

    private static void requestZhi(HsBaseActivity mParent) {
        // This is the only module in the dispatcher whose style sets a right-hand button
        // ("btn_scan", labelled scan) instead of passing two nulls.
        mParent.openActivity(mParent.makeStyle(PatientList.class, 18,
                "治未病", "back", "返回", "btn_scan", "扫描"), null);
    }

    public static void requestUnderConstruction(HsBaseActivity mParent) {
        mParent.openActivity(mParent.makeStyle(UnderConstructionActivity.class,
                20,
                "正在建设中", "back", "返回", null, null), null);
    }

    public static void requestRegister(HsBaseActivity mParent) {

        // The extra data sent to the notice screen is the string {"flag":1}; other modules here
        // pass null or a server response instead.
        JSONObject jsonReq = new JSONObject();
        JsonUtils.put(jsonReq, "flag", 1);

        mParent.openActivity(mParent.makeStyle(HospitalRegisterIntroActivity.class, 2,
                "预约须知", "back", "返回", null, null), jsonReq.toString());
    }

    public static void requestHealthpedia(HsBaseActivity mParent) {
        mParent.openActivity(mParent.makeStyle(KnowledgeMainActivity.class, 4,
                "健康百科", "back", "返回", null, null), null);
    }


    public static void requestHospitalIntro(HsBaseActivity mParent) {
        // Delegates to the private overload with module code 5, which loads the department list
        // before opening it under the hospital-introduction title.
        requestRegister(5, mParent);
    }

    public static void requestGravida(HsBaseActivity mParent) {
        mParent.openActivity(mParent.makeStyle(AntenatalStartActivity.class, 7,
                "健康孕妈", "back", "返回", null, null), null);
    }

    public static void requestGetReport(HsBaseActivity mParent) {
        mParent.openActivity(mParent.makeStyle(ReportEnterActivity.class, 16,
                "查报告单", "back", "返回", null, null), null);
    }

    /**
     * Opens the symptom-checker screen with style code 0, the same code requestSpecialDoctor uses.
     */
    public static void requestCancer(HsBaseActivity mParent) {
        //智能预诊
        mParent.openActivity(mParent.makeStyle(SymptomCheckerBackupActivity.class, 0,
                "智能导诊", "back", "返回", null, null), null);
    }

    public static void requestConsult(HsBaseActivity mParent) {

        try {
            // The URL is built from request code 770 with an empty parameter object, the same code
            // requestRegister(int, ...) uses when dep_mode is 1.
            String reqUrl = UrlConfig.getRequestUrl(mParent, 770, new JSONObject());
            // 请求网络，获取科室信息
            CloudUtils.sendGetRequest(reqUrl, true, mParent, new JsonResultHandler() {
                // The framework calls the @InjectHttpErr method when the request fails at the
                // network level; the user then sees the generic request_fail string.
                @InjectHttpErr
                protected void onFailure(ResponseEntity entity) {
                    MessageUtils.showMessage(mParent, mParent.getResources().getString(R.string.request_fail));
                }

                @InjectHttpOk
                protected void onSuccess(ResponseEntity entity) {
                    // A reply can arrive yet still report failure; isSuccessResult separates the
                    // two, and the server's own message is shown in the failure case.
                    if (entity.isSuccessResult()) {
                        JSONObject json = entity.getResponse();
                        // Adds "module": 259 to the response object itself before it is turned
                        // into a string, so the department list receives the server data plus this
                        // marker in one JSON string.
                        JsonUtils.put(json, "module", 259);
                        mParent.openActivity(mParent.makeStyle(DepartListActivity.class, 22,
                                "专家咨询", "back", "返回", null, null), json.toString());
                    } else {
                        MessageUtils.showMessage(mParent, entity.getMessage());
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestLineCell(HsBaseActivity mParent) {
        mParent.openActivity(mParent.makeStyle(CellSystemEnterValiCardActivity.class, 17,
                "就诊叫号", "back", "返回", null, null), null);
    }

    public static void requestTj(HsBaseActivity mParent) {
        mParent.openActivity(mParent.makeStyle(TjEnterActivity.class, 19,
                "体检套餐", "back", "返回", null, null), null);
    }

    public static void requestSpecialDoctor(HsBaseActivity mParent) {
        JSONObject jsonData = new JSONObject();
        try {
            // JSONObject.put declares a checked JSONException, which is why the put and the
            // navigation share one try block; the article list receives the string
            // {"media_name":21}.
            jsonData.put("media_name", 21);
            mParent.openActivity(mParent.makeStyle(MediaArticleList.class, 0,
                    "特色医技", "back", "返回", null, null), jsonData.toString());
        } catch (Exception e) {
        }
    }


    public static void requestHealthArchive(HsBaseActivity mParent) {
        mParent.openActivity(mParent.makeStyle(HealthArchiveEnterActivity.class, 20,
                "健康档案", "back", "返回", null, null), null);
    }

    public static void requestHospitalToNav(HsBaseActivity mParent) {
        try {
            // Request code 769 fetches the hospital data, and the navigation screen gets the whole
            // response object as its extra string, so it opens only after a successful reply.
            String reqUrl = UrlConfig.getRequestUrl(mParent, 769, new JSONObject());
            CloudUtils.sendGetRequest(reqUrl, true, mParent, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity entity) {
                    if (entity.isSuccessResult()) {
                        JSONObject hospitalJsonData = entity.getResponse();
                        mParent.openActivity(mParent.makeStyle(HospitalNavigationActivity.class, 23,
                                "医院导航", "back", "返回", null, null), hospitalJsonData.toString());
                    } else {
                        MessageUtils.showMessage(mParent, entity.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity entity) {
                    MessageUtils.showMessage(mParent, mParent.getResources().getString(R.string.request_fail));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestRecharge(HsBaseActivity mParent) {
        // Card recharge has no screen of its own here and shows the under-construction page
        // instead.
        requestUnderConstruction(mParent);

    }

    public static void requestFee(HsBaseActivity mParent) {
        // 费用查询
        mParent.openActivity(mParent.makeStyle(FeeEnterActivity.class, 18,
                "费用查询", "back", "返回", null, null), null);
    }

    /**
     * 请求科室列表，成功后打开科室页面
     *
     * @param mParent
     */
    private static void requestRegister(final int module, final HsBaseActivity mParent) {
        // dep_mode is a per-version setting that chooses the department-list request: 1 uses
        // request code 770 and 2 uses 904. For any other value url keeps its initial empty string.
        int depMode = AppConfig.versionParamInteger(mParent, "dep_mode");
        String url = "";
        if (depMode == 1) {
            url = UrlConfig.getRequestUrl(mParent, 770, new JSONObject());
        } else if (depMode == 2) {
            url = UrlConfig.getRequestUrl(mParent, 904, new JSONObject());
        }
        CloudUtils.sendGetRequest(url, true, mParent, new JsonResultHandler() {
            @InjectHttpOk
            private void success(ResponseEntity entity) {
                if (entity.isSuccessResult()) {
                    JSONObject json = entity.getResponse();
                    // The caller's module code is passed through as the style code;
                    // requestHospitalIntro passes 5. The title is always the hospital-introduction
                    // title, whatever module is given.
                    mParent.openActivity(mParent.makeStyle(DepartListActivity.class, module,
                            "医院介绍", "back", "返回", null, null), json.toString());

                } else {
                    MessageUtils.showMessage(mParent, entity.getMessage());
                }
            }

            @InjectHttpErr
            private void fail(ResponseEntity entity) {
                MessageUtils.showMessage(mParent, mParent.getResources().getString(R.string.request_fail));
            }


        });

    }

}
