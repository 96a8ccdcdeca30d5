// Replaces the outside framework com.android.pc (no registry serves it), written from its callers: messages to the user.
package com.android.pc.utilsplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class MessageUtils {
	/** A toast; a null message shows an empty one, a null context nothing. */
	public static void showMessage(Context context, String message) {
		if (context != null) Toast.makeText(context, message == null ? "" : message, Toast.LENGTH_SHORT).show();
	}

	/** A dialog with a title, or a toast where no live activity can hold it. */
	public static void showMessage(Context context, String title, String message) {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			showMessage(context, message);
			return;
		}
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
	}
}
