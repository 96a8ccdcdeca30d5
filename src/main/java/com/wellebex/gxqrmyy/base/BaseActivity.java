package com.wellebex.gxqrmyy.base;

import android.view.View;

/** A screen that adds its content itself (addMainView) and handles clicks in onClick. */
public class BaseActivity extends HsBaseActivity implements View.OnClickListener {

	/**
	 * This does nothing by default. A subclass overrides it for the views it gives this activity
	 * as listener.
	 */
	@Override
	public void onClick(View v) {
	}
}
