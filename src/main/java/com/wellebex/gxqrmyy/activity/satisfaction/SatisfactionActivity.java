/*
 * Shows a survey web page for the current user inside a WebView. The server address comes from
 * config values. When a specific debug package is installed, a stored JSON host, port and hospital
 * id replace them, or debug config values are used when nothing is stored. The URL combines that
 * host, the survey API path, the hospital and template ids and the user id. Cookies are synced for
 * it, and it loads with JavaScript on behind a cancelable progress dialog.
 */
package com.wellebex.gxqrmyy.activity.satisfaction;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.UserManager;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_mycheckreportitem)
public class SatisfactionActivity extends HsBaseActivity {

    @InjectView
    private WebView report_webview;
    /**
     * Created in renderContentView and dismissed by onPageFinished.
     */
    private ProgressDialog progressBar;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject response) {

        // These release values are kept unless the debug branch below replaces them.
        String hospitalId = Ioc.getIoc().getConfigValue("hospital_id");
        String serverIp = Ioc.getIoc().getConfigValue("server_ip");
        String serverPort = Ioc.getIoc().getConfigValue("server_port");
        //安装了调试包时使用调试服务器地址
        if (AppConfig.checkBrowser(mThis, "com.wellebex.hundsundebug")) {
            /**
             * 调试地址以 JSON 保存，包含 setHost、setPort、setHosId
             */
            String hostAndPort = AppConfig.getHostAndPort(mThis);
            try {
                if (!hostAndPort.isEmpty()) {

                    // If the stored string is not valid JSON, the constructor throws before any
                    // assignment, so all three values keep their release settings.
                    JSONObject hostAndPortObject = new JSONObject(hostAndPort);
                    serverIp = JsonUtils.getStr(hostAndPortObject, "setHost");
                    serverPort = JsonUtils.getStr(hostAndPortObject, "setPort");
                    hospitalId = JsonUtils.getStr(hostAndPortObject, "setHosId");

                }else {
                    // The hospital id comes from the same key as in release; only the server
                    // address switches to the debug entries.
                    hospitalId = Ioc.getIoc().getConfigValue("hospital_id");
                    serverIp = Ioc.getIoc().getConfigValue("server_ip_debug");
                    serverPort = Ioc.getIoc().getConfigValue("server_port_debug");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The trailing slash lets the API path be appended directly.
        String urlPrefix = CloudUtils.getServerHost(serverIp, serverPort) + "/";
        String templeteId = Ioc.getIoc().getConfigValue("templete_id");
        // The shape is
        // host/apiPath/hospitals/hospitalId/templates/templeteId/content.html?u=userId.
        String url = urlPrefix + UrlConfig.getApiUrl(this, "survey") + "/hospitals/" + hospitalId
                + "/templates/" + templeteId + "/content.html?u="
                + UserManager.getUserId(mThis);

        // 设置cookies
        AppConfig.synCookies(this, url);

        // 打开满意度调查页面
        WebSettings webSettings = report_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        report_webview.loadUrl(url);

        // The dialog and the client are set after loadUrl. Loading is asynchronous and its
        // callbacks arrive on the main thread after this method returns.
        progressBar = ProgressDialog.show(this, "", "请稍候...");
        // The user may dismiss the dialog early; the page keeps loading.
        progressBar.setCancelable(true);
        report_webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps link navigation inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire more than once, for example on redirects or links, so
                // the guard makes later calls do nothing.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

        });
    }
}
