// Stand-in for Umeng social's SHARE_MEDIA: the share platforms, with the names the share board shows.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN_CIRCLE("微信朋友圈"), RENREN("人人网"), SINA("新浪微博"), WEIXIN("微信"), GOOGLEPLUS("Google+"), EMAIL("邮件"),
	TENCENT("腾讯微博"), GENERIC("其他"), QZONE("QQ空间"), QQ("QQ"), DOUBAN("豆瓣");

	private final String label;

	SHARE_MEDIA(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
