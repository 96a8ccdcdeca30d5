package com.wellebex.gxqrmyy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Utils {

	/** Decodes image bytes; null for none. */
	public static Bitmap Bytes2Bimap(byte[] bytes) {
		return bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
