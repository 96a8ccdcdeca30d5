// Stand-in for the Baidu Map SDK's MKPoiInfo: one place (the field names are the SDK's, read back from JSON).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public String name, uid, address, city, phoneNum;
	public int ePoiType;
	public GeoPoint pt;
	public boolean hasCaterDetails;
}
