/*
 * Screen that shows the checkdetail layout and hands its extra-argument JSON to
 * CommonManager.parseToData.
 */
package com.wellebex.healthdoctor;

import android.os.Bundle;

import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;

import org.json.JSONObject;

public class CheckDetail extends HsBaseActivity{
	 @Override
	    public void renderContentView(Bundle savedInstanceState,
	            final JSONObject extArgsObj) {

	        setContentView(R.layout.checkdetail);
	        CommonManager.parseToData(extArgsObj);
	      
}
}
