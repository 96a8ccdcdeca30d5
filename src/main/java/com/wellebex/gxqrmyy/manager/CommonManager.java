package com.wellebex.gxqrmyy.manager;

import android.content.Context;
import android.content.Intent;

import com.wellebex.gxqrmyy.activity.MainActivity;
import com.wellebex.gxqrmyy.activity.user.UserSigninActivity;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonManager {

	/** The object parsed from json["data"]; json itself (or {}) when there is no such object. */
	public static JSONObject parseToData(JSONObject json) {
		// data is parsed again from its text; text that is no JSON object leaves json as the
		// result.
		String data = JsonUtils.getStr(json, "data");
		if (data != null) {
			try {
				return new JSONObject(data);
			} catch (JSONException e) {
				// not an object: keep the input
			}
		}
		// Never returns null.
		return json != null ? json : new JSONObject();
	}

	/** Back to the home screen, closing the screens above it. */
	public static void gotoMain(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP closes the screens above an existing MainActivity and reuses
		// it instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (!(context instanceof android.app.Activity)) {
			// Starting an activity from a context that is no Activity requires NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void gotoSignin(Context context) {
		if (context instanceof HsBaseActivity) {
			HsBaseActivity activity = (HsBaseActivity) context;
			activity.openActivity(activity.makeStyle(UserSigninActivity.class, 1, "用户登录", "back", "返回", null, null), null);
		} else {
			context.startActivity(new Intent(context, UserSigninActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
