// Stand-in for the Baidu Map SDK's BMapManager (the SDK's engine handle, passed to MKSearch.init); holds nothing.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}
}
