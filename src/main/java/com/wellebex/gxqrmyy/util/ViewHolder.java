package com.wellebex.gxqrmyy.util;

import android.view.View;
import android.widget.TextView;

/** The views of a list row. */
public class ViewHolder {
	/**
	 * Filled by whoever builds the row; labels a row doesn't use stay null.
	 */
	public TextView label1, label2, label3, label4, label5, label6, label7, label8;
	public View view;
}
