package com.wellebex.gxqrmyy.util;

import android.util.Log;

public class UmengAnalyticsUtil {

	/** Reports an error of the app (to the log: the analytics stand-in takes no error reports). */
	public static void reportError(String msg) {
		// Only writes to the log at error level.
		Log.e("UmengAnalyticsUtil", msg);
	}
}
