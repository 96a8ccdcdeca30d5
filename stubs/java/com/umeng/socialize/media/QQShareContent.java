// Stand-in for Umeng social's QQShareContent: the content shared to QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
