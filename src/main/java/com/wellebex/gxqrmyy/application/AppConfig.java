/*
 * Keeps the app's settings as strings in the "app_config" preferences, seeded from a bundled
 * properties file and then read by key with defaults. Setters write with commit, so the value is
 * on disk when they return. The setLast* methods store a remembered patient or query as a small
 * JSON object, or "" when all its values are empty, and the matching getters return that string
 * for callers to parse. Version values come from the installed package, not from the preferences.
 */
package com.wellebex.gxqrmyy.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.CookieManager;

import com.android.pc.utilsplus.CloudUtils;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The app's settings, kept in preferences: server URLs and API modules (read by UrlConfig),
 * version parameters, the last patient queried per feature and other small state.
 */
public class AppConfig {

	/**
	 * Every method of this class reads and writes this one preference file.
	 */
	public static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	/** Copies every key of the settings file (assets/mvc.properties) into the preferences, keeping values already stored. */
	public static void init(Context context) {
		SharedPreferences pref = getPreference(context);
		SharedPreferences.Editor editor = pref.edit();
		Properties props = new Properties();
		// If the asset cannot be opened or read, the error is only printed and props keeps
		// whatever was loaded, possibly nothing.
		try {
			InputStream in = context.getAssets().open("mvc.properties");
			props.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (String key : props.stringPropertyNames()) {
			// Skipping stored keys keeps values changed at runtime across restarts, while a key
			// newly added to the file is picked up at the next start.
			if (!pref.contains(key)) {
				editor.putString(key, props.getProperty(key));
			}
		}
		// commit writes synchronously, so the settings are ready as soon as init returns.
		editor.commit();
	}

	private static String get(Context context, String key, String def) {
		return getPreference(context).getString(key, def);
	}

	private static void set(Context context, String key, String value) {
		getPreference(context).edit().putString(key, value).commit();
	}

	/** Stores the pairs (key, value, ...) as a JSON object, or "" when every value is empty. */
	private static void setLast(Context context, String prefKey, String... pairs) {
		JSONObject json = new JSONObject();
		boolean empty = true;
		// Steps over (key, value) pairs; a trailing key with no value is ignored.
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			try {
				// org.json's put with a null value removes the key, so null values are left out of
				// the stored JSON.
				json.put(pairs[i], pairs[i + 1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stays true only while each value is null or empty. For example, ("name", "", "card",
			// null) stores "".
			empty &= pairs[i + 1] == null || pairs[i + 1].length() == 0;
		}
		set(context, prefKey, empty ? "" : json.toString());
	}

	public static String getHospitalID(Context context) {
		// Returns "" when no hospital id has been stored.
		return get(context, "hospital_id", "");
	}

	/** True when the package is installed. */
	public static boolean checkBrowser(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The saved debug server, JSON {"setHost","setPort","setHosId"}, or "". */
	public static String getHostAndPort(Context context) {
		return get(context, "HOST_AND_PORT", "");
	}

	public static void setHostAndPort(Context context, String json) {
		set(context, "HOST_AND_PORT", json);
	}

	public static int versionParamInteger(Context context, String key) {
		try {
			// A missing key reads as "0". A value that is not a whole number after trimming, such
			// as "1.5", also gives 0.
			return Integer.parseInt(get(context, key, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean isConsultationEnabled(Context context) {
		// Only the exact string "true" enables it; "TRUE" or a missing key gives false.
		return "true".equals(get(context, "consultation_enabled", "false"));
	}

	public static boolean isBodyGuideEnabled(Context context) {
		return "true".equals(get(context, "body_guide_enabled", "false"));
	}

	public static int getHosDynamicIsNew(Context context) {
		// Stored as an int, unlike most keys here, so it must be read and written with the int
		// methods.
		return getPreference(context).getInt("HOS_DYNAMIC_IS_NEW", 0);
	}

	public static void setHosDynamicIsNew(Context context, int isNew) {
		getPreference(context).edit().putInt("HOS_DYNAMIC_IS_NEW", isNew).commit();
	}

	/** Time ("yyyy-MM-dd HH:mm:ss") of the newest hospital news seen, or null. */
	public static String getHospitalDynamicNewData(Context context) {
		return get(context, "HOS_DYNAMIC_NEW_DATA", null);
	}

	public static void setHospitalDynamicNewData(Context context, String time) {
		set(context, "HOS_DYNAMIC_NEW_DATA", time);
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// An empty PackageInfo keeps callers working, with versionCode 0 and versionName null.
			return new PackageInfo();
		}
	}

	/** The installed version code, compared with the server's curUpVersion. */
	public static int getServerVeision(Context context) {
		// Returns the same value as getUpgradeVersion; both read the installed version code.
		return packageInfo(context).versionCode;
	}

	public static int getUpgradeVersion(Context context) {
		return packageInfo(context).versionCode;
	}

	public static String getAppVersion(Context context) {
		String name = packageInfo(context).versionName;
		// A null name, as the fallback package info gives, is returned as "".
		return name == null ? "" : name;
	}

	public static String getTerminal(Context context) {
		// A constant; the context is not used.
		return "android";
	}

	public static String getUserToken(Context context) {
		return get(context, "USER_TOKEN", "");
	}

	public static String getHost(Context context) {
		return get(context, "PUSH_HOST", "");
	}

	public static String getPort(Context context) {
		return get(context, "PUSH_PORT", "");
	}

	/** "before" (booking in advance) or "today" (same-day booking). */
	public static String getIsRegToday(Context context) {
		// Defaults to "before" when the value has never been set.
		return get(context, "IS_REG_TODAY", "before");
	}

	public static void setIsRegToday(Context context, String value) {
		set(context, "IS_REG_TODAY", value);
	}

	/** The last patient queried for the queue call: JSON {"name","card","idNum"}, or "". */
	public static String getLastPatient(Context context) {
		return get(context, "LAST_PATIENT", "");
	}

	public static void setLastPatient(Context context, String name, String card, String idNum) {
		setLast(context, "LAST_PATIENT", "name", name, "card", card, "idNum", idNum);
	}

	public static String getLastArchivePatient(Context context) {
		return get(context, "LAST_ARCHIVE_PATIENT", "");
	}

	public static void setLastArchivePatient(Context context, String name, String card, String idNum) {
		setLast(context, "LAST_ARCHIVE_PATIENT", "name", name, "card", card, "idNum", idNum);
	}

	public static String getLastFeeHospitalPatient(Context context) {
		return get(context, "LAST_FEE_HOSPITAL_PATIENT", "");
	}

	public static void setLastFeeHospitalPatient(Context context, String name, String card) {
		setLast(context, "LAST_FEE_HOSPITAL_PATIENT", "name", name, "card", card);
	}

	public static String getLastFeePatient(Context context) {
		return get(context, "LAST_FEE_PATIENT", "");
	}

	public static void setLastFeePatient(Context context, String name, String card) {
		setLast(context, "LAST_FEE_PATIENT", "name", name, "card", card);
	}

	public static String getLastReport(Context context) {
		return get(context, "LAST_REPORT", "");
	}

	public static void setLastReport(Context context, String name, String card) {
		setLast(context, "LAST_REPORT", "name", name, "card", card);
	}

	public static void setLastReport(Context context, String name, String card, String idNum, String patId) {
		setLast(context, "LAST_REPORT", "name", name, "card", card, "idNum", idNum, "patId", patId);
	}

	public static String getLastReportTwo(Context context) {
		return get(context, "LAST_REPORT_TWO", "");
	}

	public static void setLastReportTwo(Context context, String name, String card) {
		setLast(context, "LAST_REPORT_TWO", "name", name, "card", card);
	}

	public static String getLastSelfPaymentPatient(Context context) {
		return get(context, "LAST_SELF_PAYMENT_PATIENT", "");
	}

	public static void setLastSelfPaymentPatient(Context context, String name, String idNum, String patId) {
		setLast(context, "LAST_SELF_PAYMENT_PATIENT", "name", name, "idNum", idNum, "patId", patId);
	}

	/** How the queue reminder of queueId alerts: vibration and ring. */
	public static void setRmdAlert(Context context, String queueId, Boolean vibrate, Boolean ring) {
		// A null Boolean counts as false. The keys include queueId, so each queue keeps its own
		// pair.
		getPreference(context).edit().putBoolean("RMD_VIBRATE_" + queueId, Boolean.TRUE.equals(vibrate))
				.putBoolean("RMD_RING_" + queueId, Boolean.TRUE.equals(ring)).commit();
	}

	/** Gives the WebView the cookies of the app's session, so url is requested in that session. */
	public static void synCookies(Context context, String url) {
		CookieManager manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);
		// Copies each cookie from the CloudUtils store onto url with its own path, or "/" when it
		// has none.
		for (Cookie cookie : CloudUtils.getCookieStore(context).getCookies()) {
			manager.setCookie(url, cookie.getName() + "=" + cookie.getValue() + "; path="
					+ (cookie.getPath() == null ? "/" : cookie.getPath()));
		}
		// flush persists the cookies so the WebView finds them when it loads url.
		manager.flush();
	}
}
