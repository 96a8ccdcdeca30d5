// Stand-in for Umeng social's WXCallbackActivity, the screen WeChat calls back after a share: with no WeChat
// here there is nothing to handle, so it closes at once.
package com.umeng.socialize.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
