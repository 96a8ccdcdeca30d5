/*
 * Forwards image downloads to XCloudUtils, which saves each image to a cache file and reports its
 * path.
 */
package com.wellebex.gxqrmyy.util;

import android.content.Context;

import com.wellebex.medclientengine.handler.TextResultHandler;

public class CloudUtils {

	public static void downloadImage(Context context, String url, TextResultHandler handler) {
		XCloudUtils.downloadImage(context, url, handler);
	}
}
