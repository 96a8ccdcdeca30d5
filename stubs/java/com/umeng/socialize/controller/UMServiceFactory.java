// Stand-in for Umeng social's UMServiceFactory: one share service per descriptor.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService s = services.get(descriptor);
		if (s == null) services.put(descriptor, s = new UMSocialService());
		return s;
	}
}
