/*
 * Supplies the disclaimer by reading the raw statement resource into a string for the base class
 * to render.
 */
package com.wellebex.gxqrmyy.activity.leftmenu;

import com.wellebex.gxqrmyy.R;
import com.medutilities.CommonUtils;

/**
 * 免责声明--从本地资源加载
 */

public class StatementActivity extends StatementBaseActivity {
	
	@Override
	public String loadStatement(){
		return CommonUtils.getStringFromStream(getResources()
				.openRawResource(R.raw.statement));
	}
}
