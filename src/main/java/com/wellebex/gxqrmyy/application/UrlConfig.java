/*
 * Builds the URL strings the client sends its requests to, from server settings kept in the app's
 * SharedPreferences and in the Ioc config. Module path prefixes of the form name/version come from
 * preference entries that each hold a small JSON object. getApiUrl reads them and many of the URLs
 * splice them in. The fixed getters append a resource path to the stored hospital server base,
 * while getRequestUrl maps an integer request code plus a JSON argument object onto one of many
 * endpoint paths under a host taken from config, with a debug-build override. Nothing is cached:
 * each call rereads preferences, so changed settings take effect on the next call.
 */
package com.wellebex.gxqrmyy.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.gxqrmyy.manager.UserManager;
import com.wellebex.medclientengine.object.ArticleData;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no fields, so every result depends only on the
 * context's preferences, the config values and the arguments.
 */
public class UrlConfig {
    
    /**
     * Reads the preference stored under api_name, expected to be a JSON object with string fields
     * name and version, and joins them as name/version; for example {"name":"kb","version":"v2"}
     * yields "kb/v2". No leading or trailing slash is added, so callers put the "/" on either side
     * themselves.
     */
    public static String getApiUrl(Context context, String api_name) {
        // Starts empty so that any parse failure below returns an empty string rather than null.
        String path = "";
        SharedPreferences preferences = AppConfig.getPreference(context);
        // A missing entry gives "", which the JSONObject constructor rejects with a JSONException,
        // so an unconfigured module name falls through to the empty path.
        String json = preferences.getString(api_name, "");
        try {
            JSONObject object = new JSONObject(json);
            // JSONObject.get throws JSONException when the key is absent, so both name and version
            // must be present for a non-empty result.
            String name = (String) object.get("name");
            String version = (String) object.get("version");
            path = name + "/" + version;
        } catch (JSONException e) {
            // The exception is only printed; callers get "" and build their URL with the module
            // segment simply missing.
            e.printStackTrace();
        }
        return path;
    }
    
    /**
     * Joins the hospital server base, the sheet module path and the hospital-scoped assay path.
     * Base and module path are appended with no separator, so the segments only join if the stored
     * base ends in "/": a base ending in "/" plus module "sheet/v1" gives base +
     * "sheet/v1/hospitals/" + hospital ID + "/sheets/assay".
     */
    public static String getAssaySheetUrl(Context context) {
        StringBuilder builder = new StringBuilder();
        // The hospital ID here is read through AppConfig.getHospitalID rather than the Ioc
        // "hospital_id" value that getRequestUrl uses.
        builder.append(UrlConfig.getHospitalServerUrl(context)).append(UrlConfig.getApiUrl(context, "sheet"))
                .append("/hospitals/").append(AppConfig.getHospitalID(context)).append("/sheets/assay");
        return builder.toString();
    }
    
    /**
     * Same shape as the assay URL but on the hospital_user module, ending at the upload-image
     * path; getRequestUrl code 2052 builds the same path, but on its own request host.
     */
    public static String getDoctorImageUrl(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(UrlConfig.getHospitalServerUrl(context))
                .append(UrlConfig.getApiUrl(context, "hospital_user")).append("/hospitals/")
                .append(AppConfig.getHospitalID(context)).append("/my/upload/image");
        return builder.toString();
    }
    
    /**
     * @param context
     * @return 界面跳转下载网页 域名随医院
     */
    public static String getDownloadUrl(Context context, String userID) {
        // Unlike the other getters, no module path or hospital ID is inserted: the query carries
        // an empty hosId and the given userID as usId, appended without encoding.
        StringBuilder builder = new StringBuilder();
        builder.append(UrlConfig.getHospitalServerUrl(context)).append("barcode/route?hosId=&usId=")
                .append(userID);
        return builder.toString();
    }

    
    /**
     * Ends in "/my/sheets/", the same prefix getHistoryReportUrl extends with a sheet id to
     * address one report.
     */
    public static String getHistoryReportListUrl(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(UrlConfig.getHospitalServerUrl(context)).append(UrlConfig.getApiUrl(context, "sheet"))
                .append("/hospitals/").append(AppConfig.getHospitalID(context)).append("/my/sheets/");
        return builder.toString();
    }
    
    public static String getHistoryReportUrl(Context context, String id) {
        StringBuilder builder = new StringBuilder();
        builder.append(UrlConfig.getHospitalServerUrl(context)).append(UrlConfig.getApiUrl(context, "sheet"))
                .append("/hospitals/").append(AppConfig.getHospitalID(context)).append("/my/sheets/").append(id);
        return builder.toString();
    }
    
    /**
     * Returns the stored HOS_SERVER_URL unchanged, or "localhost" when none is saved. Because it
     * is placed directly before module paths and literal segments such as "barcode/route" and
     * "med_getPush/", the stored value is expected to end with a slash.
     */
    public static String getHospitalServerUrl(Context context) {
        SharedPreferences preferences = AppConfig.getPreference(context);
        return preferences.getString("HOS_SERVER_URL", "localhost");
    }
    
    /**
     * Screenage sheets use the same sheet module and hospital prefix as the assay URL, differing
     * only in the last segment.
     */
    public static String getImageReportUrl(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(UrlConfig.getHospitalServerUrl(context)).append(UrlConfig.getApiUrl(context, "sheet"))
                .append("/hospitals/").append(AppConfig.getHospitalID(context)).append("/sheets/screenage");
        return builder.toString();
    }
    
    /**
     * Nests board and article IDs under the kb module. getRequestUrl code 1285 produces the same
     * path, but with the host and hospital ID chosen there instead of HOS_SERVER_URL and
     * AppConfig.getHospitalID.
     */
    public static String getKnowledgeArticleDetailUrl(Context context, String boardId,
            String articleId) {
        StringBuilder builder = new StringBuilder();
        builder.append(UrlConfig.getHospitalServerUrl(context)).append(UrlConfig.getApiUrl(context, "kb"))
                .append("/hospitals/").append(AppConfig.getHospitalID(context)).append("/boards/")
                .append(boardId).append("/articles/").append(articleId);
        return builder.toString();
    }
    
    /**
     * Targets the user module with the same upload suffix as getDoctorImageUrl; getRequestUrl code
     * 2050 builds the same path on the request host.
     */
    public static String getPatientImageUrl(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(UrlConfig.getHospitalServerUrl(context)).append(UrlConfig.getApiUrl(context, "user"))
                .append("/hospitals/").append(AppConfig.getHospitalID(context)).append("/my/upload/image");
        return builder.toString();
    }
    
    /**
     * These four getters return their preference strings unchanged, each defaulting to
     * "localhost"; none is combined with a module path here.
     */
    public static String getPushHost(Context context) {
        SharedPreferences preferences = AppConfig.getPreference(context);
        return preferences.getString("PUSH_HOST", "localhost");
    }
    
    public static String getPushServerUrl(Context context) {
        SharedPreferences preferences = AppConfig.getPreference(context);
        return preferences.getString("PUSH_SERVER_URL", "localhost");
    }
    
    /**
     * getRequestUrl code 260 returns this value directly, so the upgrade URL is not touched by the
     * host override there.
     */
    public static String getUpgradeServerUrl(Context context) {
        SharedPreferences preferences = AppConfig.getPreference(context);
        return preferences.getString("UPGRADE_SERVER_URL", "localhost");
    }
    
    public static String getShareServerUrl(Context context) {
        SharedPreferences preferences = AppConfig.getPreference(context);
        return preferences.getString("SHARE_SERVER_URL", "localhost");
    }
    
    /**
     * Maps request code what to a full URL, pulling path parameters and query values out of json
     * by key. Host, port and hospital ID start from the Ioc config, may be replaced by the debug
     * branch, and then feed three prefixes computed once: server, server plus the "hos" module,
     * and kb. A code no case matches leaves url null, which is logged and returned, so callers
     * must handle a null result.
     */
    public static String getRequestUrl(Context context, final int what, JSONObject json) {
        
        String url = null;
        // These three config values are used as they stand whenever the debug check below returns
        // false.
        String hospital_id = Ioc.getIoc().getConfigValue("hospital_id");
        String ip = Ioc.getIoc().getConfigValue("server_ip");
        String port = Ioc.getIoc().getConfigValue("server_port");
        
        if (AppConfig.checkBrowser(context, "com.wellebex.hundsundebug")) {
            // debug environment: custom host settings if present, otherwise the debug server config
            String hostStr = AppConfig.getHostAndPort(context);
            try {
                // An empty saved host string switches to the *_debug server keys, while a
                // non-empty one must be JSON whose setHost, setPort and setHosId fields replace
                // all three values.
                if (hostStr.isEmpty()) {
                    // Rereads the same key as before, so the hospital ID does not change in this
                    // branch.
                    hospital_id = Ioc.getIoc().getConfigValue("hospital_id");
                    ip = Ioc.getIoc().getConfigValue("server_ip_debug");
                    port = Ioc.getIoc().getConfigValue("server_port_debug");
                } else {
                    JSONObject jsonHost = new JSONObject(hostStr);
                    ip = JsonUtils.getStr(jsonHost, "setHost");
                    port = JsonUtils.getStr(jsonHost, "setPort");
                    hospital_id = JsonUtils.getStr(jsonHost, "setHosId");
                }
            } catch (JSONException e) {
                // The exception is only printed; any of ip, port and hospital_id not yet
                // reassigned keep their config values and the method carries on with them.
                e.printStackTrace();
            }
        }
        
        // CloudUtils.getServerHost turns ip and port into the base; the "/" added next lets every
        // path below start without one.
        String serverUrl = CloudUtils.getServerHost(ip, port);
        
        String server = serverUrl + "/";
        // The "hos" module path is read once here and used by the cases built on module; the other
        // cases read their own module entry inline. If "hos" is unconfigured this is "" and the
        // module segment is missing from those URLs.
        String module = UrlConfig.getApiUrl(context, "hos");
        // kb is server + hospital ID + "/", the prefix for the per-hospital patient, patCard,
        // category, clinic order and bank pay paths; it is built before the switch even for codes
        // that never use it.
        String kb = server + hospital_id + "/";
        // Read from the "id" key once, before the switch, and shared by every case that needs a
        // single path or query id.
        String idString = JsonUtils.getStr(json, "id");
        
        // Each case assigns url and breaks; the only sharing is where several labels head one
        // body. Some codes give identical strings (256, 257 and 258; 784 and 3328; 1536, 1539 and
        // 1543; 1537 and 1540; 2562 and 2563; 1024, 1025, 1045 and 1072), so callers can't tell
        // them apart by URL alone.
        switch (what) {
            // Hospital-information cases use server, the "hos" module and "/hospitals/" plus
            // hospital ID, then the resource path; with module "hos/v1", hospital ID 12 and id 5,
            // code 771 gives server + "hos/v1/hospitals/12/departments/5".
            case 768:
                url = server + module + "/hospitals/" + hospital_id + "/modules";
                break;
                
            case 769:
                url = server + module + "/hospitals/" + hospital_id;
                break;
                
            case 3329:
                // Nests a second hospitals segment, keyed by idString, under the configured
                // hospital.
                url = server + module + "/hospitals/" + hospital_id + "/hospitals/" + idString;
                break;
                
            case 770:
                url = server + module + "/hospitals/" + hospital_id + "/departments/";
                break;
                
            case 771:
                url = server + module + "/hospitals/" + hospital_id + "/departments/" + idString;
                break;
                
            case 772:
                url = server + module + "/hospitals/" + hospital_id + "/doctors/";
                break;
                
            case 773:
                url = server + module + "/hospitals/" + hospital_id + "/doctors/" + idString;
                break;
                
            case 774:
                url = server + module + "/hospitals/" + hospital_id + "/departments/" + idString
                        + "/doctors";
                break;
                
            case 775:
                url = server + module + "/hospitals/" + hospital_id + "/departments/" + idString
                        + "/shift/";
                break;
                
            case 776:
                // Needs two json values: id fills the departments slot and docId the doctors slot.
                url = server + module + "/hospitals/" + hospital_id + "/departments/" + idString
                        + "/doctors/" + JsonUtils.getStr(json, "docId") + "/shift";
                break;
                
            case 777:
                url = server + module + "/hospitals/" + hospital_id + "/doctors/search";
                break;
                
            case 778:
                url = server + module + "/hospitals/" + hospital_id + "/reg";
                break;
                
            case 779:
                url = server + module + "/hospitals/" + hospital_id + "/opinion";
                break;
                
            case 780:
                // Starts with server + hospital ID + "/" and the doctor module, the same prefix as
                // kb, with e=1 and s=1 fixed and schDate copied from json.
                url = server + hospital_id + "/" + UrlConfig.getApiUrl(context, "doctor")
                        + "/listDoctors?hosId=" + hospital_id + "&deptId=" + idString + "&e=1&s=1"
                        + "&schDate=" + JsonUtils.getStr(json, "schDate");
                break;
            case 782:
                // Takes the did and sid keys from json instead of id.
                url = server + module + "/hospitals/" + hospital_id + "/doctors/"
                        + JsonUtils.getStr(json, "did") + "/schedule/"
                        + JsonUtils.getStr(json, "sid");
                break;
            case 783:
                url = server + module + "/hospitals/" + hospital_id + "/city";
                break;
                
            case 784:
                url = server + module + "/hospitals/" + hospital_id + "/hospitals?c="
                        + JsonUtils.getStr(json, "city");
                break;
                
            case 3328:
                url = server + module + "/hospitals/" + hospital_id + "/hospitals?c="
                        + JsonUtils.getStr(json, "city");
                break;
                
            case 785:
                // Uses the dpid key for the department rather than id, unlike the other department
                // cases.
                url = server + module + "/hospitals/" + hospital_id + "/departments/"
                        + JsonUtils.getStr(json, "dpid") + "/schedule/"
                        + JsonUtils.getStr(json, "sid");
                break;
                
            case 793:
                url = server + module + "/hospitals/" + hospital_id + "/departments/" + idString
                        + "/doctors/" + JsonUtils.getStr(json, "docId") + "/shift?todaySch=1";
                break;
                
            case 800:
                url = server + module + "/hospitals/" + hospital_id + "/departments/" + idString
                        + "/todaysch/";
                break;
                
            case 256:
                // The three sign-in codes resolve to the same "signin" path directly under server,
                // with no module or hospital segment; sign-out differs only in the last word.
                url = server + "signin";
                break;
                
            case 259:
                url = server + "signout";
                break;
                
            case 257:
                url = server + "signin";
                break;
                
            case 258:
                url = server + "signin";
                break;
                
            case 260:
                // Returns the stored upgrade URL as is, ignoring the host and hospital values
                // chosen above.
                url = UrlConfig.getUpgradeServerUrl(context);
                break;
                
            case 512:
                // Account cases read the "user" module, while 521, 528, 529, 530 to 533 and 2817
                // read "hospital_user", the module getDoctorImageUrl also uses.
                url = server + UrlConfig.getApiUrl(context, "user") + "/hospitals/" + hospital_id
                        + "/verify/phone";
                break;
                
            case 513:
                url = server + UrlConfig.getApiUrl(context, "user") + "/hospitals/" + hospital_id
                        + "/verify/phone/" + JsonUtils.getStr(json, "phone");
                break;
                
            case 514:
                // Three query values come from json (phone, vcode, recommendCode) and are
                // concatenated verbatim; this method adds no escaping.
                url = server + UrlConfig.getApiUrl(context, "user") + "/hospitals/" + hospital_id
                        + "/check/phone/" + JsonUtils.getStr(json, "phone") + "?v="
                        + JsonUtils.getStr(json, "vcode") + "&recommendCode="
                        + JsonUtils.getStr(json, "recommendCode");
                break;
                
            case 515:
                url = server + UrlConfig.getApiUrl(context, "user") + "/hospitals/" + hospital_id
                        + "/signup/";
                break;
                
            case 516:
            case 517:
                url = server + UrlConfig.getApiUrl(context, "user") + "/hospitals/" + hospital_id
                        + "/my";
                break;
                
            case 521:
            case 528:
                url = server + UrlConfig.getApiUrl(context, "hospital_user") + "/hospitals/" + hospital_id
                        + "/my";
                break;
                
            case 518:
                url = server + UrlConfig.getApiUrl(context, "user") + "/hospitals/" + hospital_id
                        + "/my/password";
                break;
                
            case 519:
                url = server + UrlConfig.getApiUrl(context, "user") + "/hospitals/" + hospital_id
                        + "/password/phone/" + JsonUtils.getStr(json, "phone");
                break;
                
            case 520:
                url = server + UrlConfig.getApiUrl(context, "user") + "/hospitals/" + hospital_id
                        + "/password";
                break;
                
            case 529:
                url = server + UrlConfig.getApiUrl(context, "hospital_user") + "/hospitals/" + hospital_id
                        + "/my/password";
                break;
                
            case 531:
                url = server + UrlConfig.getApiUrl(context, "hospital_user") + "/hospitals/" + hospital_id
                        + "/verify/phone/" + JsonUtils.getStr(json, "phone");
                break;
                
            case 532:
                url = server + UrlConfig.getApiUrl(context, "hospital_user") + "/hospitals/" + hospital_id
                        + "/check/phone/" + JsonUtils.getStr(json, "phone");
                break;
                
            case 533:
                url = server + UrlConfig.getApiUrl(context, "hospital_user") + "/hospitals/" + hospital_id
                        + "/password";
                break;
                
            case 2817:
                url = server + UrlConfig.getApiUrl(context, "hospital_user") + "/hospitals/" + hospital_id
                        + "/password/phone";
                break;
                
            case 534:
                // Patient-record cases hang off kb, giving server + hospital ID + "/" + patient
                // module + action; the list and get forms repeat the hospital ID in the query.
                url = kb + UrlConfig.getApiUrl(context, "patient") + "/addPatient";
                break;
            case 535:
                url = kb + UrlConfig.getApiUrl(context, "patient") + "/editPatient";
                break;
            case 536:
                url = kb + UrlConfig.getApiUrl(context, "patient") + "/listPatients?hosId="
                        + hospital_id;
                break;
            case 537:
                url = kb + UrlConfig.getApiUrl(context, "patient") + "/getPatient?hosId="
                        + hospital_id + "&patId=" + JsonUtils.getStr(json, "patId");
                break;
            case 6:
                // Uses a literal "patient/v2" prefix instead of the "patient" preference, so
                // changing that preference does not move this URL.
                url = server + "patient/v2/hospitals/" + hospital_id + "/patients/?t=1&c="
                        + JsonUtils.getStr(json, "c") + "&n=" + JsonUtils.getStr(json, "n");
                break;
            case 25:
                url = kb + UrlConfig.getApiUrl(context, "patCard") + "/crtPatCard";
                break;
            case 545:
                // The card cases 545 to 551 and 631 use literal v11 paths under the hospital ID
                // rather than any module preference.
                url = server + hospital_id + "/patCard/v11/setDefaultCard";
                break;
            case 546:
                url = server + hospital_id + "/hos/v11/listHosCards";
                break;
            case 547:
                url = server + hospital_id + "/patCard/v11/addPatCard";
                break;
            case 548:
                url = server + hospital_id + "/msgVcode/v11/sendMsgVcode?phoneNo="
                        + JsonUtils.getStr(json, "phoneNo") + "&patId="
                        + JsonUtils.getStr(json, "patId");
                break;
            case 549:
                url = server + hospital_id + "/patCard/v11/msgVerify";
                break;
            case 550:
                url = server + hospital_id + "/patCard/v11/listPatCards?patId="
                        + JsonUtils.getStr(json, "patId");
                break;
            case 551:
                url = server + hospital_id + "/patCard/v11/delPatCard?patId="
                        + JsonUtils.getStr(json, "patId") + "&cardType="
                        + JsonUtils.getStr(json, "cardType");
                break;
            case 631:
                url = server + hospital_id + "/oprator/v11/mycode";
                break;
            case 261:
                // No hospital segment; the two invite codes differ only in the order of the two
                // path words.
                url = server + "barcode/inviteFriend";
                break;
            case 262:
                url = server + "inviteFriend/barcode";
                break;
            case 2050:
                url = server + UrlConfig.getApiUrl(context, "user") + "/hospitals/" + hospital_id
                        + "/my/upload/image";
                break;
            case 2052:
                url = server + UrlConfig.getApiUrl(context, "hospital_user") + "/hospitals/" + hospital_id
                        + "/my/upload/image";
                break;
            
            case 1029:
            case 1041:
                // Patient, registration, pregnancy and stored-doctor cases all sit under the "hos"
                // module's "/my/" path for the configured hospital.
                url = server + module + "/hospitals/" + hospital_id + "/my/patients";
                break;
                
            case 1030:
            case 1042:
                url = server + module + "/hospitals/" + hospital_id + "/my/patients/" + idString;
                break;
                
            case 1024:
            case 1025:
                url = server + module + "/hospitals/" + hospital_id + "/my/regs/";
                break;
                
            case 1026:
                url = server + module + "/hospitals/" + hospital_id + "/my/regs/" + idString;
                break;
                
            case 1027:
                // Ends in the fixed file name password.png after the registration id.
                url = server + module + "/hospitals/" + hospital_id + "/my/regs/" + idString
                        + "/password.png";
                break;
                
            case 1028:
                url = server + module + "/hospitals/" + hospital_id + "/my/regstoday/" + idString;
                break;
                
            case 1046:
                url = server + module + "/hospitals/" + hospital_id + "/doctors/"
                        + JsonUtils.getStr(json, "did") + "/schedule/"
                        + JsonUtils.getStr(json, "sid") + "/intervals";
                break;
                
            case 1045:
                url = server + module + "/hospitals/" + hospital_id + "/my/regs/";
                break;
                
            case 1072:
                url = server + module + "/hospitals/" + hospital_id + "/my/regs/";
                break;
                
            case 1031:
            case 1032:
                url = server + module + "/hospitals/" + hospital_id + "/my/pregnancy";
                break;
                
            case 1033:
                url = server + module + "/hospitals/" + hospital_id + "/my/stores/doctors";
                break;
                
            case 1034:
            case 1035:
            case 1036:
                url = server + module + "/hospitals/" + hospital_id + "/my/stores/doctors/"
                        + idString;
                break;
                
            case 1037:
                // Stored-article and board cases switch to the "kb" module while keeping the same
                // hospital prefix.
                url = server + UrlConfig.getApiUrl(context, "kb") + "/hospitals/" + hospital_id
                        + "/my/stores/articles";
                break;
                
            case 1038:
            case 1039:
            case 1040:
                url = server + UrlConfig.getApiUrl(context, "kb") + "/hospitals/" + hospital_id
                        + "/my/stores/articles/" + idString;
                break;
                
            case 1280:
                url = server + UrlConfig.getApiUrl(context, "kb") + "/hospitals/" + hospital_id
                        + "/boards";
                break;
                
            case 1281:
                url = server + UrlConfig.getApiUrl(context, "kb") + "/hospitals/" + hospital_id
                        + "/boards/" + idString + "/list";
                break;
                
            case 1282:
                url = server + UrlConfig.getApiUrl(context, "kb") + "/hospitals/" + hospital_id
                        + "/boards/" + idString + "/articles";
                break;
                
            case 1285:
                // Parses the whole json into ArticleData; the board id comes from the nested board
                // when it has one and falls back to the top-level board id otherwise. For example
                // a nested board with id "b7" wins over boardId "b3", but a nested board with a
                // null id yields "b3".
                ArticleData atcData = new ArticleData(json);
                String bid = null;
                ArticleData.Board bd = atcData.getBoard();
                if (bd == null || bd.getId() == null) {
                    bid = atcData.getBoardId();
                } else {
                    bid = bd.getId();
                }
                url = server + UrlConfig.getApiUrl(context, "kb") + "/hospitals/" + hospital_id
                        + "/boards/" + bid + "/articles/" + atcData.getId();
                break;
                
            case 1536:
                // These symptom and sickness cases read the "diag" module preference.
                url = server + UrlConfig.getApiUrl(context, "diag") + "/hospitals/" + hospital_id
                        + "/symptoms";
                break;
                
            case 1537:
                url = server + UrlConfig.getApiUrl(context, "diag") + "/hospitals/" + hospital_id
                        + "/symptoms/" + idString;
                break;
                
            case 1538:
                url = server + UrlConfig.getApiUrl(context, "diag") + "/hospitals/" + hospital_id
                        + "/symptoms/" + JsonUtils.getStr(json, "symptomId") + "/questions/"
                        + JsonUtils.getStr(json, "questionToken");
                break;
                
            case 1541:
                url = server + UrlConfig.getApiUrl(context, "diag") + "/hospitals/" + hospital_id
                        + "/sicknesses";
                break;
                
            case 1542:
                url = server + UrlConfig.getApiUrl(context, "diag") + "/hospitals/" + hospital_id
                        + "/sicknesses/" + idString;
                break;
                
            case 1539:
                url = server + UrlConfig.getApiUrl(context, "diag") + "/hospitals/" + hospital_id
                        + "/symptoms";
                break;
                
            case 1540:
                url = server + UrlConfig.getApiUrl(context, "diag") + "/hospitals/" + hospital_id
                        + "/symptoms/" + idString;
                break;
                
            case 1543:
                url = server + UrlConfig.getApiUrl(context, "diag") + "/hospitals/" + hospital_id
                        + "/symptoms";
                break;
                
            case 1553:
                // The body-part and crowd cases hard-code "diag/v3" instead of reading the "diag"
                // preference used by 1536 to 1543, so the two groups can point at different
                // versions.
                url = server + "diag/v3/hospitals/" + hospital_id + "/bodyparts?p=" + idString;
                break;
                
            case 1554:
                // crowds comes from json while idString fills the body-part slot; this path ends
                // with a slash, whereas 1557 appends symptoms instead.
                url = server + "diag/v3/hospitals/" + hospital_id + "/crowds/"
                        + JsonUtils.getStr(json, "crowds") + "/bodyparts/" + idString + "/";
                break;
                
            case 1555:
                url = server + "diag/v3/hospitals/" + hospital_id + "/crowds/"
                        + JsonUtils.getStr(json, "crowds") + "/symptoms?p=" + idString;
                break;
                
            case 1556:
                url = server + "diag/v3/hospitals/" + hospital_id + "/symptoms/" + idString
                        + "/departments";
                break;
                
            case 1557:
                url = server + "diag/v3/hospitals/" + hospital_id + "/crowds/"
                        + JsonUtils.getStr(json, "crowds") + "/bodyparts/" + idString + "/symptoms";
                break;
                
            case 27:
                // Price-lookup cases read the "expense" module and put hosId in the query rather
                // than the path; the list forms copy pnum and psize straight from json.
                url = server + UrlConfig.getApiUrl(context, "expense") + "/drugPrice/list?drugName="
                        + JsonUtils.getStr(json, "drugName") + "&pnum="
                        + JsonUtils.getStr(json, "pnum") + "&psize="
                        + JsonUtils.getStr(json, "psize") + "&hosId=" + hospital_id;
                break;
                
            case 26:
                url = server + UrlConfig.getApiUrl(context, "expense") + "/diagnosisPrice/list/?serviceName="
                        + JsonUtils.getStr(json, "serviceName") + "&hosId=" + hospital_id;
                break;
                
            case 36:
                url = server + UrlConfig.getApiUrl(context, "expense") + "/drupGroupPrice/view/?hosId="
                        + hospital_id + "&accessId=" + JsonUtils.getStr(json, "accessId");
                break;
                
            case 37:
                url = server + UrlConfig.getApiUrl(context, "expense") + "/diagnosisPrice/view/?hosId="
                        + hospital_id + "&accessId=" + JsonUtils.getStr(json, "accessId") + "&type="
                        + JsonUtils.getStr(json, "type");
                break;
                
            case 35:
                url = server + UrlConfig.getApiUrl(context, "expense") + "/drugGroupPrice/list/?pnum="
                        + JsonUtils.getStr(json, "pnum") + "&psize="
                        + JsonUtils.getStr(json, "psize") + "&hosId=" + hospital_id + "&name="
                        + JsonUtils.getStr(json, "name");
                break;
            case 34:
                url = server + UrlConfig.getApiUrl(context, "expense") + "/diagnosisPrice/list/?pnum="
                        + JsonUtils.getStr(json, "pnum") + "&psize="
                        + JsonUtils.getStr(json, "psize") + "&type="
                        + JsonUtils.getStr(json, "type") + "&name="
                        + JsonUtils.getStr(json, "name") + "&hosId=" + hospital_id;
                break;
                
            case 904:
                // Section cases read the "section" module; 921 appends idString to address a
                // single section.
                url = server + UrlConfig.getApiUrl(context, "section") + "/hospitals/" + hospital_id
                        + "/sections";
                break;
                
            case 921:
                url = server + UrlConfig.getApiUrl(context, "section") + "/hospitals/" + hospital_id
                        + "/sections/" + idString;
                break;
            
            case 2:
                // Uses a literal pay/v1 prefix with the registration id as the last path segment.
                url = server + "pay/v1/hospitals/" + hospital_id
                        + "/my/submit/order/alipay/business/regs/" + idString;
                break;
                
            case 1:
                // Puts idString into the bId query parameter rather than the path.
                url = server + hospital_id + "/order/reg/create?bId=" + idString;
                break;
                
            case 17:
                url = server + hospital_id + "/pay/alipay/sign?oId=" + JsonUtils.getStr(json, "oId");
                break;
                
            case 4865:
                url = server + module + "/hospitals/" + hospital_id + "/" + "search?"
                        + "q=" + idString;
                break;
                
            case 0:
                // The push cases use HOS_SERVER_URL instead of the host chosen above, so the debug
                // override does not reach them; the user id comes from UserManager rather than
                // json.
                url = getHospitalServerUrl(context) + "med_getPush/pushForPhone?usId=" + UserManager.getUserId(context);
                break;
                
            case 9:
                url = getHospitalServerUrl(context) + "med_getPush/pushSuccess";
                break;
                
            case 2305:
            	// Contact-directory cases use the "contact" module; the two search cases send name
            	// from json as q, one of them within the department given by idString.
            	url = server + UrlConfig.getApiUrl(context, "contact")  + "/hospitals/" + hospital_id + "/departmentas";
            	break;
            	
            case 2306:
            	url = server + UrlConfig.getApiUrl(context, "contact")  + "/hospitals/" + hospital_id + "/departmentas/" + idString + "/doctors";
            	break;
            	
            case 2308:
            	url = server + UrlConfig.getApiUrl(context, "contact")  + "/hospitals/" + hospital_id + "/search/doctors?q=" + JsonUtils.getStr(json, "name");
            	break;
            	
            case 2307:
            	url = server + UrlConfig.getApiUrl(context, "contact")  + "/hospitals/" + hospital_id + "/doctors/" + idString;
            	break;
            
            case 2309:
            	url = server + UrlConfig.getApiUrl(context, "contact")  + "/hospitals/" + hospital_id + "/departmentas/" + idString + "/search/doctors?q=" + JsonUtils.getStr(json, "name");
            	break;
            	
            case 2561:
            	// Consult-room cases take doctor_id, room_id and room_type from json rather than
            	// id.
            	url = server + UrlConfig.getApiUrl(context, "consult")  + "/hospitals/" + hospital_id + "/doctors/" + JsonUtils.getStr(json, "doctor_id") + "/rooms";
            	break;
            	
            case 2562:
            	url = server + UrlConfig.getApiUrl(context, "consult")  + "/hospitals/" + hospital_id + "/doctors/" + JsonUtils.getStr(json, "doctor_id") + "/rooms/" + JsonUtils.getStr(json, "room_id");
            	break;
            	
            case 2563:
            	url = server + UrlConfig.getApiUrl(context, "consult")  + "/hospitals/" + hospital_id + "/doctors/" + JsonUtils.getStr(json, "doctor_id") + "/rooms/" + JsonUtils.getStr(json, "room_id");
            	break;
            	
            case 2564:
            	url = server + UrlConfig.getApiUrl(context, "consult")  + "/hospitals/" + hospital_id + "/doctors/" + JsonUtils.getStr(json, "doctor_id") + "/getaroom/" + JsonUtils.getStr(json, "room_type");
            	break;
            	
            case 2565:
            	url = server + UrlConfig.getApiUrl(context, "consult")  + "/hospitals/" + hospital_id + "/my/rooms" ;
            	break;
            case 264:
            	// Built on kb with the hosDefCate module, so the hospital ID appears in the path,
            	// and cateType from json fills the query.
            	url = kb + UrlConfig.getApiUrl(context,"hosDefCate") + "/listHosDefCate/?cateType="+JsonUtils.getStr(json, "cateType") ;
            	break;
            case 530:
            	url = server + UrlConfig.getApiUrl(context,"hospital_user")+"/hospitals/"+ hospital_id + "/verify/phone" ;
            	break;
            case 1796:
            	// Sheet and fee cases pass c and other values from json as query strings; 3843 and
            	// 3844 differ only in t=0 versus t=1.
            	url = server + UrlConfig.getApiUrl(context,"sheet")+"/hospitals/"+ hospital_id + "/patient/sheets/?c="+ JsonUtils.getStr(json, "c") + "&tt="+ JsonUtils.getStr(json, "tt");
            	break;
            case 3862:
            	url = server + UrlConfig.getApiUrl(context,"fees")+"/hospitals/"+ hospital_id + "/patient/fees/content.html?c="+ JsonUtils.getStr(json, "c") + "&t=0";
            	break;
            case 3843:
            	url = server + UrlConfig.getApiUrl(context,"fees") + "/hospitals/"+ hospital_id + "/patient/fees/history/?c="+ JsonUtils.getStr(json, "c") + "&t=0" ;
            	break;
            	
            case 3844:
            	url = server + UrlConfig.getApiUrl(context,"fees") + "/hospitals/"+ hospital_id + "/patient/fees/history/?c="+ JsonUtils.getStr(json, "c") + "&t=1" ;
            	break;
            	
            case 4105:
            	// The fixed pay cases 4101, 4104, 4105 and 4107 use literal paths under the
            	// hospital ID, while 4098 and 4103 put the business value from json into the order
            	// path.
            	url = server + hospital_id + "/pay/yujiaopay/chargeRecord" ;
            	break;
            	
            case 4104:
            	url = server + hospital_id + "/pay/yujiaopay/payment" ;
            	break;
            	
            case 4098:
            	url = server + hospital_id + "/order/"+JsonUtils.getStr(json, "business")+"/create" ;
            	break;
            	
            case 4107:
            	url = server + hospital_id + "/pay/yujiaopay/clinicConfirm" ;
            	break;
            	
            case 4103:
            	url = server + hospital_id  + "/order/"+JsonUtils.getStr(json, "business")+"/update" ;
            	break;
            case 4097:
            	// Clinic-order cases on kb read patId, index or oId from json; the patId value is
            	// sent as pId.
            	url = kb + "order/clinic/listAccess" +"?pId=" + JsonUtils.getStr(json, "patId");
            	break;
            	
            case 4106:
            	url = kb + "order/clinic/accessOrder"+"?index=" + JsonUtils.getStr(json, "index");
            	break;
            
            case 4100:
            	url = kb + "order/clinic/get" +"?oId=" + JsonUtils.getStr(json, "oId");
            	break;
            	
            case 4108:
            	url = server + hospital_id +"/order/clinic/createOrder"+"?index=" + JsonUtils.getStr(json, "index");
            	break;
            	
            case 4102:
            	// The payChannel value from json becomes a path segment, so it selects the signing
            	// endpoint.
            	url = server + hospital_id +"/pay/"+JsonUtils.getStr(json, "payChannel")+"/sign" ;
            	break;
            	
            case 4101:
            	url = server + hospital_id  + "/pay/yujiaopay/remain" ;
            	break;
            	
            case 4099:
            	url = kb  + "pay/bankpay/url" + "?oId=" + JsonUtils.getStr(json, "oId") + "&bankCode=" + JsonUtils.getStr(json, "bankCode");
            	break;
            	
            case 4110:
            	// These three history cases take no values from json; the URL depends only on
            	// server and hospital ID.
            	url = kb  + "order/clinic/getHistoryClinicChildOrder";
            	break;
            	
            case 4109:
            	url = kb  + "order/clinic/getHistoryClinicPayOrder";
            	break;
            	
            case 4111:
            	url = kb  + "order/clinic/getHistoryClinicDetail";
            	break;
            case 3073:
            	// Archive cases use the "archive" module; apart from 3073, which appends
            	// archive_id from json, each maps to a fixed media or banner name.
            	url = server + UrlConfig.getApiUrl(context, "archive")+"/hospitals/"+ hospital_id + "/archives/"+ JsonUtils.getStr(json, "archive_id") ;
            	break;
            case 3074:
            	url = server + UrlConfig.getApiUrl(context, "archive")+"/hospitals/"+ hospital_id + "/media/hospitalnews" ;
            	break;
            case 3075:
            	url = server + UrlConfig.getApiUrl(context, "archive")+"/hospitals/"+ hospital_id + "/media/postpartum_recovery" ;
            	break;
            case 3076:
            	url = server + UrlConfig.getApiUrl(context, "archive")+"/hospitals/"+ hospital_id + "/media/milk_replacer_introduction" ;
            	break;
            case 3077:
            	url = server + UrlConfig.getApiUrl(context, "archive")+"/hospitals/"+ hospital_id + "/media/nutritious_recipe" ;
            	break;
            case 3078:
            	url = server + UrlConfig.getApiUrl(context, "archive")+"/hospitals/"+ hospital_id + "/media/cancer_screening" ;
            	break;
            case 3079:
            	url = server + UrlConfig.getApiUrl(context, "archive")+"/hospitals/"+ hospital_id + "/media/medical_characteristics" ;
            	break;
            case 3080:
            	url = server + UrlConfig.getApiUrl(context, "archive")+"/hospitals/"+ hospital_id + "/media/obstetric_health_education" ;
            	break;
            case 3081:
            	url = server + UrlConfig.getApiUrl(context, "archive")+"/hospitals/"+ hospital_id + "/banner/homebanner" ;
            	break;
            case 3088:
            	url = server + UrlConfig.getApiUrl(context, "archive")+"/hospitals/"+ hospital_id + "/media/physical_exam" ;
            	break;
            case 3585:
            	// Queue cases read the "queue" module; 3587 sends the json keys num and queueId as
            	// n and q.
            	url = server + UrlConfig.getApiUrl(context, "queue")+"/hospitals/"+ hospital_id + "/patient/queues/?c="+ JsonUtils.getStr(json, "c") + "&n="+ JsonUtils.getStr(json, "n");
            	break;
            case 3586:
            	url = server + UrlConfig.getApiUrl(context, "queue")+"/hospitals/"+ hospital_id + "/notify/?c="+ JsonUtils.getStr(json, "c");
            	break;
            case 3587:
            	url = server + UrlConfig.getApiUrl(context, "queue")+"/hospitals/"+ hospital_id + "/notify/?c="+ JsonUtils.getStr(json, "c")+ "&n="+ JsonUtils.getStr(json, "num")+ "&q="+ JsonUtils.getStr(json, "queueId");
            	break;
            case 3841:
            	// 3841 and 3842 differ only in t=0 versus t=1; ic, m and n are copied from json.
            	url = server + UrlConfig.getApiUrl(context, "patient")+"/hospitals/"+ hospital_id + "/patient/content.html?ic="+ JsonUtils.getStr(json, "ic")+ "&m="+JsonUtils.getStr(json, "m")+ "&n="+ JsonUtils.getStr(json, "n")+ "&t=0";
            	break;
            case 3842:
            	url = server + UrlConfig.getApiUrl(context, "patient")+"/hospitals/"+ hospital_id + "/patient/content.html?ic="+ JsonUtils.getStr(json, "ic")+ "&m="+JsonUtils.getStr(json, "m")+ "&n="+ JsonUtils.getStr(json, "n")+ "&t=1";
            	break;
            case 3846:
            	// Unlike the other fee URLs, sheetId from json sits in the path and content.html
            	// is followed by a slash before the query.
            	url = server + UrlConfig.getApiUrl(context, "fees")+"/hospitals/"+ hospital_id + "/hosPatient/"+ JsonUtils.getStr(json, "sheetId")+"/fees/content.html/?n="+ JsonUtils.getStr(json, "n")+ "&t=1";
            	break;
            case 3845:
            	// The pd cases share the "/my/patients" prefix; 3849 appends idString and the
            	// others a fixed word.
            	url = server + UrlConfig.getApiUrl(context, "pd")+"/hospitals/"+ hospital_id + "/my/patients/zwb";
            	break;
            case 3847:
            	url = server + UrlConfig.getApiUrl(context, "pd")+"/hospitals/"+ hospital_id + "/my/patients/impPdUser";
            	break;
            case 3848:
            	url = server + UrlConfig.getApiUrl(context, "pd")+"/hospitals/"+ hospital_id + "/my/patients/hs";
            	break;
            case 3849:
            	url = server + UrlConfig.getApiUrl(context, "pd")+"/hospitals/"+ hospital_id + "/my/patients/" + idString;
            	break;
            case 1558:
            case 1560:
              	// Uses a literal hospital/v1 prefix; 1558 and 1560 share one URL and 1559 adds an
              	// update segment.
              	url = server + "hospital/v1"+"/hospitals/"+ hospital_id + "/my/patients/"+idString+"/patientwords";
              	break;
            case 1559:
                url = server + "hospital/v1"+"/hospitals/"+ hospital_id + "/my/patients/"+idString+"/patientwords/update";
                break;  
            // Leaving url null here is what marks the code as unmapped to the caller.
            default:
                break;
        }
        
        // String.valueOf logs a null url as the text "null" instead of passing null to Log.w.
        Log.w("request url::::", String.valueOf(url));
        return url;
    }
}
