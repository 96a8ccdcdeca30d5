// Replaces the outside framework com.android.pc (no registry serves it), written from its callers: file paths.
package com.android.pc.utilsplus;

import java.io.File;

import android.content.Context;
import android.os.Environment;

public class FileUtils {
	private static String rootFilePath;

	/** Sets the app's root folder on external storage, without creating it. */
	public static void setRootFilePathWithOutMkdir(Context context) {
		rootFilePath = new File(Environment.getExternalStorageDirectory(), context.getPackageName()).getPath();
	}
}
