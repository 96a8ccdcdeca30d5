/*
 * Shows the app's version on the about screen, and turns on logging when the app icon is tapped
 * twice in quick succession. The layout goes inside the base activity's main container, the Views
 * holder receives the screen's widgets, and taps on the icon are sent to click.
 */
package com.wellebex.gxqrmyy.activity.leftmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.medutilities.LogUtils;

import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_about, parent = R.id.layout_main)
public class AboutActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	public void renderContentView(Bundle savedInstanceState,
			JSONObject json) {
		
		// The label is the fixed Android prefix followed by whatever AppConfig reports as the
		// version for this activity.
		vs.about_app_version.setText("Android版 v" + AppConfig.getAppVersion(mThis));

	}

	class Views {
		public TextView about_app_version;
		
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		public ImageView about_app_icon;

	}
	
	public void click(View src) {
		// 快速连击图标时打开日志
		if (ToolUtils.isFastDoubleClick()) {
			// Logging is switched on by a quick double tap, and nothing on this screen switches it
			// off again.
			LogUtils.enableLog(true);
		}
	}
}
