/*
 * Builds a health-content page URL from the server address, hospital id and the c, n and ic values
 * passed in. It syncs cookies for that URL and loads it in a JavaScript-enabled WebView, showing a
 * progress dialog until a page finishes. Server values come from the Ioc configuration. When
 * AppConfig.checkBrowser reports the debug package, a stored host/port JSON replaces them, or the
 * debug config keys are used if nothing is stored.
 */
package com.wellebex.gxqrmyy.activity.healtharchive;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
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
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_feedetail)
public class HealthArchiveDetailActivity extends HsBaseActivity
{

    @InjectView
    private WebView fee_webview;

    private ProgressDialog progressBar;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json)
    {
        JSONObject data = CommonManager.parseToData(json);

        String hid = Ioc.getIoc().getConfigValue("hospital_id");
        String ip = Ioc.getIoc().getConfigValue("server_ip");
        String port = Ioc.getIoc().getConfigValue("server_port");
        if (AppConfig.checkBrowser(mThis, "com.wellebex.hundsundebug")) {
            String hostAndPort = AppConfig.getHostAndPort(mThis);
            try {
                // A malformed stored string throws while the JSONObject is being built, before any
                // value is replaced, so the release values set above are kept.
                if (!hostAndPort.isEmpty()) {
                    JSONObject hostAndPortObject = new JSONObject(hostAndPort);
                    ip = JsonUtils.getStr(hostAndPortObject, "setHost");
                    port = JsonUtils.getStr(hostAndPortObject, "setPort");
                    hid = JsonUtils.getStr(hostAndPortObject, "setHosId");
                } else {
                    hid = Ioc.getIoc().getConfigValue("hospital_id");
                    ip = Ioc.getIoc().getConfigValue("server_ip_debug");
                    port = Ioc.getIoc().getConfigValue("server_port_debug");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The trailing slash separates host and port from the API path that follows.
        String urlPrefix = CloudUtils.getServerHost(ip, port) + "/";

		// Query values are URL-encoded.
		String url = urlPrefix + UrlConfig.getApiUrl(this, "health")
				+ "/hospitals/" + hid + "/health/content.html?c="
				+ Uri.encode(JsonUtils.getStr(data, "c")) + "&n="
				+ Uri.encode(JsonUtils.getStr(data, "n")) + "&ic="
				+ Uri.encode(JsonUtils.getStr(data, "ic"));
		// Cookies are synced for this exact URL before it is loaded, so the first request carries
		// them.
		AppConfig.synCookies(this, url);

        fee_webview.getSettings().setJavaScriptEnabled(true);
        fee_webview.loadUrl(url);

		// progressDialog用于网页加载显示进度等待
		progressBar = ProgressDialog.show(this, "", "请稍候...");
		// Cancelable, so the user can dismiss the dialog if the page never finishes loading.
		progressBar.setCancelable(true);

        fee_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在同一个webview 中加载连接
                view.loadUrl(url);
                // Returning true after loading the link here keeps navigation inside this WebView.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished fires again for each page opened in the WebView, and the user may
                // already have cancelled the dialog, so it is dismissed only while still shown.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }
        });
    }
}
