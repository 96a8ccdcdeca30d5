/*
 * Shows a web page in an embedded WebView with a back button and a progress bar. The URL comes
 * from the "link" field of a JSON string passed as the "link" intent extra. Page titles become the
 * activity title, and the bar follows loading progress until it is hidden at 100.
 */
package com.wellebex.gxqrmyy.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_banner)
public class BannerActivity extends HsBaseActivity {
	Button back;
	String link;
	private WebView webview;
	private ProgressBar pb;

	@Override
	public void renderContentView(Bundle savedInstanceState,
			JSONObject json) {
		addMainView(R.layout.activity_banner);
		pb = (ProgressBar) findViewById(R.id.banner_detail_progressbar);
		pb.setMax(100);
		webview = (WebView) findViewById(R.id.banner_webview);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The extra is itself a JSON object string, so it is parsed and only its "link" field is
		// kept. On a JSONException the stack trace is printed and link stays unset.
		String linkJson=getIntent().getStringExtra("link");
		try {
			link = JsonUtils.getStr(new JSONObject(linkJson), "link");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		webview.loadUrl(link);
		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				BannerActivity.this.setTitle(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress);
				// Progress runs from 0 to 100, matching the max set above, so the bar disappears
				// only when loading reports completion. Nothing here makes it visible again.
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}

		};
		webview.setWebChromeClient(wvcc);
	}
}
