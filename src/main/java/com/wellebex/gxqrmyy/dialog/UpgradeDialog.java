/*
 * Reuses the dialog_hs_confirm layout as an upgrade prompt; the download url is read from the
 * response when the dialog is built, and OK closes the dialog and passes that url to whichever app
 * handles ACTION_VIEW for it.
 */
package com.wellebex.gxqrmyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.medutilities.JsonUtils;
import com.wellebex.gxqrmyy.R;

import org.json.JSONObject;

/** Tells of a new version (answer of request 260) and opens its download url. */
public class UpgradeDialog extends Dialog {

	public UpgradeDialog(final Context context, JSONObject response) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_hs_confirm);
		// The url is read here once, so the button uses this value whatever happens to response
		// afterwards.
		final String url = JsonUtils.getStr(response, "url");
		((TextView) findViewById(R.id.hs_dialog_title)).setText("在线升级");
		((TextView) findViewById(R.id.hs_dialog_message)).setText("发现新版本，是否立即升级？");
		((TextView) findViewById(R.id.hs_dialog_ok)).setText("立即升级");
		// Cancel only closes the dialog; nothing else is done or stored.
		findViewById(R.id.hs_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.hs_dialog_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}
}
