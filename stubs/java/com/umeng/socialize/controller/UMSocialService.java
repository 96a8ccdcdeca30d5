// Stand-in for Umeng social's UMSocialService: openShare shows a share board listing the configured platforms;
// choosing one reports the share as done (nothing is sent anywhere).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.List;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();

	public SocializeConfig getConfig() {
		return config;
	}

	/**
	 * This stub drops the content, where the SDK keeps it for the shares that follow.
	 */
	public void setShareMedia(BaseShareContent media) {
	}

	public void setShareContent(String content) {
	}

	public void openShare(final Activity activity, boolean forceStaticSso) {
		final List<SHARE_MEDIA> platforms = config.getPlatforms();
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) names[i] = platforms.get(i).toString();
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(activity, platforms.get(which) + " 分享成功", Toast.LENGTH_SHORT).show();
			}
		}).show();
	}
}
