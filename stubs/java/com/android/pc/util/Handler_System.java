// Replaces the outside framework com.android.pc (no registry serves it), written from its callers: system look-ups.
package com.android.pc.util;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.pc.ioc.app.Ioc;

public class Handler_System {
	/** The manifest's application meta-data value for key, or null. */
	public static String getAppMetaData(String key) {
		Application app = Ioc.getApplication();
		try {
			Bundle data = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = data == null ? null : data.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
