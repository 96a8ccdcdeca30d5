/*
 * Keeps the signed-in user's flags and profile in the "user_info" preferences, one key per value,
 * each written with commit so it is on disk when the setter returns. String getters return null
 * for keys never set, so callers must check before use. The class also announces sign-in and
 * sign-out as package-local broadcasts, tracks a pending banner image per slot, and creates the
 * Tencent SDK client from the qq_app_id resource.
 */
package com.wellebex.gxqrmyy.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.tauth.Tencent;
import com.wellebex.gxqrmyy.R;

/** The signed-in user's state and data, kept in preferences. */
public class BaseUserManager {

	private static SharedPreferences pref(Context context) {
		return context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	private static String get(Context context, String key) {
		// The null default lets an unset value be told apart from an empty one.
		return pref(context).getString(key, null);
	}

	private static void set(Context context, String key, String value) {
		pref(context).edit().putString(key, value).commit();
	}

	public static boolean isSignin(Context context) {
		// Returns false until setUserSignin(true) has been called.
		return pref(context).getBoolean("signin", false);
	}

	public static void setUserSignin(Context context, boolean signin) {
		pref(context).edit().putBoolean("signin", signin).commit();
	}

	public static String getUserId(Context context) {
		return get(context, "user_id");
	}

	public static void setUserId(Context context, String userId) {
		set(context, "user_id", userId);
	}

	/** 0 when unset, 1 a patient, 3 a doctor. */
	public static int getUserType(Context context) {
		// The type is stored as an int, so it is read with getInt and written with putInt.
		return pref(context).getInt("user_type", 0);
	}

	public static void setUserType(Context context, int type) {
		pref(context).edit().putInt("user_type", type).commit();
	}

	public static String getUserAccount(Context context) {
		return get(context, "account");
	}

	public static void setUserAccount(Context context, String account) {
		set(context, "account", account);
	}

	public static String getPassword(Context context) {
		return get(context, "password");
	}

	public static void setPassword(Context context, String password) {
		set(context, "password", password);
	}

	public static void setNickname(Context context, String nickname) {
		set(context, "nickname", nickname);
	}

	public static void setDoctorId(Context context, String doctorId) {
		set(context, "doctor_id", doctorId);
	}

	/** Announces the sign-in to the app's receivers. */
	public static void sendOnlineBroadcast(Context context) {
		// The action is the package name plus ".ONLINE", and setPackage limits delivery to this
		// app's receivers.
		context.sendBroadcast(new Intent(context.getPackageName() + ".ONLINE").setPackage(context.getPackageName()));
	}

	public static void sendOfflineBroadcast(Context context) {
		// Mirrors the sign-in broadcast with the ".OFFLINE" action.
		context.sendBroadcast(new Intent(context.getPackageName() + ".OFFLINE").setPackage(context.getPackageName()));
	}

	/** The banner image URL of slot index (1-4) downloaded but not yet shown, or null. */
	public static String getNewBanner(Context context, int index) {
		return get(context, "new_banner" + index);
	}

	public static void setNewBanner(Context context, String url, int index) {
		set(context, "new_banner" + index, url);
	}

	/** Marks url as the banner shown in slot index; it is no longer pending. */
	public static void setBanner(Context context, String url, int index) {
		// Storing the shown url and removing the pending key in one commit keeps the two keys from
		// being seen half updated.
		pref(context).edit().putString("banner" + index, url).remove("new_banner" + index).commit();
	}

	public static Tencent getTencent(Context context) {
		// Creates the client on every call from the qq_app_id string resource.
		return Tencent.createInstance(context.getString(R.string.qq_app_id), context);
	}
}
