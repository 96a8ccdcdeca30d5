/*
 * Shows a hospital floor plan in a zoomable image view. The image URL comes from the nested "data"
 * string's "url" field. A non-empty URL starts an asynchronous download, and success passes the
 * downloaded file path to openImage for decoding. A failed download shows a no-plan message, while
 * an empty URL shows nothing at all.
 */
package com.wellebex.gxqrmyy.activity.hospital;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.util.XCloudUtils;
import com.wellebex.medclientengine.handler.TextResultHandler;
import com.wellebex.medclientuikit.ui.widget.ImageViewTouch;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 楼层导航
 */

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_hospital_floor)
@SuppressLint("FloatMath")
public class HosptialFloorActivity extends HsBaseActivity {
	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		try {
			String strData = JsonUtils.getStr(json, "data");
			JSONObject jsonData = new JSONObject(strData);
			String strImage = JsonUtils.getStr(jsonData, "url");
			if (strImage != null && strImage.length() > 0) {
				// No download is attempted for an empty or null URL, and the user gets no message
				// in that case.
				XCloudUtils.downloadImage(mThis, strImage, new TextResultHandler() {
					@Override
					protected void onSuccess(int statusCode, String content) {
						openImage(content);
					}

					@Override
					protected void onFailure(int statusCode, String content) {
						MessageUtils.showMessage(mThis, "暂无平面图！");
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openImage(String strImage) {
		// A file that cannot be decoded leaves the image view unchanged, without any message.
		Bitmap bitmap = ImageUtils.decodeBitmapFromImageFile(strImage);
		if (bitmap != null) {
			vs.hospital_floor_guide_image.setImageBitmapResetBase(bitmap, true);
		}
	}

	class Views {
		private ImageViewTouch hospital_floor_guide_image;
	}
}
