// Stand-in for Umeng social's TencentWbShareContent: the content shared to 腾讯微博.
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
}
