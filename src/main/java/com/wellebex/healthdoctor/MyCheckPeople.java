/*
 * Shows a web page in a JavaScript-enabled WebView, loading the URL stored under "url" and keeping
 * every link the page follows inside the same view.
 */
package com.wellebex.healthdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.base.HsBaseActivity;

import org.json.JSONObject;

public class MyCheckPeople extends HsBaseActivity {
	WebView wv_history;
	String url;
	@Override
	public void renderContentView(Bundle savedInstanceState,
			JSONObject extArgsObj) {
		setContentView(R.layout.mycheckpeople);
		wv_history = (WebView) this.findViewById(R.id.wv_history);
		wv_history.getSettings().setJavaScriptEnabled(true);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String url = savedInstanceState.getString("url");
		Log.d("url2", url);
		wv_history.loadUrl(url);
		// Loading the link itself and returning true keeps navigation inside this WebView instead
		// of handing it to another app.
		wv_history.setWebViewClient(new WebViewClient(){
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		
	}

}
