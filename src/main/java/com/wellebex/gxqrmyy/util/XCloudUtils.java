package com.wellebex.gxqrmyy.util;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.wellebex.medclientengine.handler.TextResultHandler;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;

/** Downloads images (in the app's session) to local files. */
public class XCloudUtils {

	/** Saves the image at url to a file in the cache folder; handler.onSuccess gets the file's path. */
	public static void downloadImage(Context context, final String url, final TextResultHandler handler) {
		// The name comes from the url's hash, so the same url reuses one file, and two urls with
		// equal hashes share one.
		final File file = new File(context.getCacheDir(), "img_" + Integer.toHexString(url.hashCode()));
		com.android.pc.utilsplus.CloudUtils.ajaxGetRequest(context, url,
				new BinaryHttpResponseHandler(new String[] { ".*" }, Looper.getMainLooper()) {
					@Override
					public void onSuccess(int status, Header[] headers, byte[] body) {
						try {
							FileOutputStream out = new FileOutputStream(file);
							out.write(body);
							out.close();
							// The path is passed on only after the stream is closed.
							handler.sendSuccessMessage(status, file.getPath());
						} catch (Exception e) {
							// A write failure is reported as a failure with the HTTP status.
							handler.sendFailureMessage(status, e.toString());
						}
					}

					@Override
					public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
						handler.sendFailureMessage(status, String.valueOf(error));
					}
				});
	}
}
