package com.wellebex.gxqrmyy.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;
import com.wellebex.gxqrmyy.application.MedicalApplication;
import com.wellebex.gxqrmyy.base.BaseUserManager;
import com.wellebex.medclientengine.handler.TextResultHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/** The home banner images (request 3081), kept in files banner_0..banner_3 of the app. */
public class BannerImageUtils {

	private static File file(Context context, int index) {
		return new File(context.getFilesDir(), "banner_" + index);
	}

	/** The stored image of slot index (0-3), or null. */
	public Bitmap showBannerImages(int index) {
		Context context = MedicalApplication.getInstance();
		File file = context == null ? null : file(context, index);
		// Null when there is no application instance or the slot has no file.
		return file != null && file.exists() ? ImageUtils.decodeBitmapFromImageFile(file.getPath()) : null;
	}

	/** Downloads the image (image.url) of each of the first four items and stores it in its slot; shown from the next start. */
	public void setBannerImages(final Context context, JSONArray items) {
		// At most the first four items; a null array gives nothing.
		for (int i = 0; items != null && i < items.length() && i < 4; i++) {
			JSONObject item = JsonUtils.getJson(items, i);
			final String url = JsonUtils.getStr(JsonUtils.getJson(item, "image"), "url");
			// An item without image url is skipped, and its slot keeps its old file.
			if (url == null) {
				continue;
			}
			final int index = i;
			XCloudUtils.downloadImage(context, url, new TextResultHandler() {
				@Override
				protected void onSuccess(int statusCode, String localPath) {
					// The download is moved into the slot file; setNewBanner gets the slot as 1-4
					// and runs only if the move worked.
					if (new File(localPath).renameTo(file(context, index))) {
						BaseUserManager.setNewBanner(context, url, index + 1);
					}
				}

				@Override
				protected void onFailure(int statusCode, String text) {
				}
			});
		}
	}
}
