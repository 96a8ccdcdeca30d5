// Stand-in for Umeng analytics' MobclickAgent: page and event reports are dropped (no analytics service here).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
