/*
 * Shows a web page in a WebView. The page's address comes from the "url" value in the data that
 * CommonManager.parseToData extracts from the launch JSON. When a URL is present, the screen runs
 * AppConfig.synCookies, turns on JavaScript, starts the load, and shows a cancelable progress
 * dialog that closes when a page finishes loading. Links open inside the same WebView. The right
 * button leads to the main screen.
 */
package com.wellebex.gxqrmyy.activity.feequery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 费用详情界面
 * 
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_feedetail)
public class FeeDetailActivity extends HsBaseActivity {
	private String url;
	@InjectView
	private WebView fee_detail_webview;
	/**
	 * Created only when a URL is present.
	 */
	private ProgressDialog progressBar;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		JSONObject jso = CommonManager.parseToData(json);
		url = JsonUtils.getStr(jso, "url");
		// With a missing or empty URL the method returns before any setup, so the WebView stays
		// blank and no dialog appears.
		if (url == null || "".equals(url)) {
			return;
		}
		AppConfig.synCookies(this, url);
		fee_detail_webview.getSettings().setJavaScriptEnabled(true);
		fee_detail_webview.loadUrl(url);
		progressBar = ProgressDialog.show(FeeDetailActivity.this , "", "请稍候...");
		progressBar.setCancelable(true);
		// 链接在WebView内打开，页面加载完成后关闭进度框
		fee_detail_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished can fire again for later pages, after the dialog has already been
				// dismissed or cancelled, so it is dismissed only while it is showing.
				if (progressBar.isShowing()) {
					progressBar.dismiss();
				}
			}

		});
	}

	@Override
	protected void clickRightButton(View v) {
		CommonManager.gotoMain(this.mThis);
	}
}
