// Replaces the outside framework com.android.pc (no registry serves it), written from its callers:
// the app's settings, read from src/main/assets/mvc.properties.
package com.android.pc.ioc.app;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import android.app.Application;

public class Ioc {
	private static final Ioc ioc = new Ioc();
	private Properties config;

	public static Ioc getIoc() {
		return ioc;
	}

	public synchronized String getConfigValue(String key) {
		if (config == null) {
			Properties p = new Properties();
			try {
				InputStream in = getApplication().getAssets().open("mvc.properties");
				try {
					p.load(new InputStreamReader(in, "UTF-8"));
				} finally {
					in.close();
				}
			} catch (Exception e) {
				throw new IllegalStateException("cannot read assets/mvc.properties", e);
			}
			config = p;
		}
		return config.getProperty(key);
	}

	/** The running application (the framework needs a Context where its callers pass none). */
	public static Application getApplication() {
		try {
			return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
