// Stand-in for Umeng social's BaseShareContent: the content shared to one platform.
package com.umeng.socialize.media;

public abstract class BaseShareContent {
	public void setShareContent(String content) {
	}

	public void setTargetUrl(String url) {
	}

	public void setShareImage(UMImage image) {
	}
}
