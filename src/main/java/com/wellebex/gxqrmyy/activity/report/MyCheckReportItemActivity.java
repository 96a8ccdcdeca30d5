/*
 * Shows one report in a WebView. The address comes from the report data passed in, and reportType
 * decides how it is formed. Cookies are synced for the address before loading, JavaScript is
 * enabled, and a cancelable progress dialog stays up until the first page finishes.
 */
package com.wellebex.gxqrmyy.activity.report;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.object.ReportListData;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_mycheckreportitem, parent=R.id.layout_main)
public class MyCheckReportItemActivity extends HsBaseActivity {
	
	@InjectView
	private WebView report_webview;
	private ProgressDialog progressBar; 
	private String url;
	private int reportType ;


	@Override
	public void renderContentView(Bundle savedInstanceState,
			JSONObject contentObj) {
		
		JSONObject data = CommonManager.parseToData(contentObj);
		reportType = JsonUtils.getInt(data, "reportType");
		ReportListData reportListData = new ReportListData(data);
		// For type 1 the report name is appended as an n parameter, so url "a?id=5" with name "B"
		// becomes "a?id=5&n=B". Type 2 uses the url as given. Any other type leaves url null, so
		// nothing loads.
		if(reportType == 1){
			url = reportListData.getUrl()+"&n="+reportListData.getName();
		}else if(reportType == 2){
			url = reportListData.getUrl();
		}
		
		if (url != null && !"".equals(url)) {
			AppConfig.synCookies(this, url);
			report_webview.getSettings().setJavaScriptEnabled(true);
			report_webview.loadUrl(url);
			progressBar = ProgressDialog.show(this, "", "请稍候..."); 
			progressBar.setCancelable(true); 
			report_webview.setWebViewClient(new WebViewClient() {

				// Returning true after loading the link in the same view keeps navigation inside
				// this WebView.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
				@Override
		        public void onPageFinished(WebView view, String url) {
		        	 // The dialog can already be gone because the user cancelled it, so it is
		        	 // dismissed only while it is still showing.
		        	 if (progressBar.isShowing()) {  
		                 progressBar.dismiss();  
		             }  
		        }
			});
			
		}
		
	}

}
