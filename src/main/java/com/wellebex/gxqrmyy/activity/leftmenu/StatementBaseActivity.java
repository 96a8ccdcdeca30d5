/*
 * Displays a disclaimer in a transparent WebView. Each subclass supplies the HTML body through
 * loadStatement, which renderContentView calls once and then wraps in html and body tags.
 */
package com.wellebex.gxqrmyy.activity.leftmenu;

import android.os.Bundle;
import android.webkit.WebView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.base.HsBaseActivity;

import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_statement, parent = R.id.layout_main)
public abstract class StatementBaseActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState,
			JSONObject json) {
		vs.webview_statement.getSettings().setDefaultTextEncodingName("utf-8");
		// Colour value 0 is fully transparent, so the activity background shows behind the text.
		vs.webview_statement.setBackgroundColor(0); // 设置背景色
		String htmlData = loadStatement();
		// A null statement skips loading and leaves the WebView blank.
		if (htmlData != null) {
			// The fragment is wrapped in html and body tags and loaded as UTF-8 text/html,
			// matching the default encoding set above.
			vs.webview_statement.loadData(
					"<html><body>" + htmlData + "</body></html>",
					"text/html; charset=UTF-8", "UTF-8");
		}
	}

	/**
	 * 返回免责声明html
	 */
	public abstract String loadStatement();

	class Views {
		// 免责声明
		public WebView webview_statement;

	}

}
