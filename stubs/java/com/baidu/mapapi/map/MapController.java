// Stand-in for the Baidu Map SDK's MapController: zoom and centre of a map that draws nothing, so it does nothing.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	public void setZoom(float level) {
	}

	public void enableClick(boolean on) {
	}

	public void animateTo(GeoPoint point) {
	}
}
