/*
 * Builds a title-less confirm dialog from the shared dialog_hs_confirm layout and fills its title,
 * message and OK label with hotline text; OK closes it and hands the stored number to the dialer.
 */
package com.wellebex.gxqrmyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.AppConfig;

/** Offers to dial the hospital's hotline (setting hospital_tel). */
public class MakeCallDialog extends Dialog {

	public MakeCallDialog(final Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_hs_confirm);
		// The number is read once, when the dialog is built; with the empty default the message
		// shows no number and the dial URI is a bare "tel:".
		final String tel = AppConfig.getPreference(context).getString("hospital_tel", "");
		((TextView) findViewById(R.id.hs_dialog_title)).setText("热线电话");
		((TextView) findViewById(R.id.hs_dialog_message)).setText("拨打医院热线 " + tel + " ？");
		((TextView) findViewById(R.id.hs_dialog_ok)).setText("拨打");
		findViewById(R.id.hs_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.hs_dialog_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call, so no call permission is needed.
				context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
			}
		});
	}
}
