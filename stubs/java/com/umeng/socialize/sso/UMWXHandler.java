// Stand-in for Umeng social's UMWXHandler: the WeChat and WeChat-moments handler; the titles are not used here.
package com.umeng.socialize.sso;

public class UMWXHandler extends UMSsoHandler {
	public void setWXTitle(String title) {
	}

	public void setCircleTitle(String title) {
	}
}
