// Stand-in for Umeng social's SocializeConfig: which platforms the share board lists, in which order.
package com.umeng.socialize.bean;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));

	public void setPlatformOrder(SHARE_MEDIA... order) {
		List<SHARE_MEDIA> rest = new ArrayList<SHARE_MEDIA>(platforms);
		rest.removeAll(Arrays.asList(order));
		platforms.clear();
		platforms.addAll(Arrays.asList(order));
		platforms.addAll(rest);
	}

	public void removePlatform(SHARE_MEDIA... media) {
		platforms.removeAll(Arrays.asList(media));
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return platforms;
	}

	/**
	 * The handler is ignored here, whereas the Umeng SDK keeps it and uses it to sign the user in
	 * to that platform before a share.
	 */
	public void setSsoHandler(UMSsoHandler handler) {
	}

	public void supportQQPlatform(Activity activity, String appId, String targetUrl) {
	}

	public UMWXHandler supportWXPlatform(Activity activity, String appId, String targetUrl) {
		return new UMWXHandler();
	}

	public UMWXHandler supportWXCirclePlatform(Activity activity, String appId, String targetUrl) {
		return new UMWXHandler();
	}
}
