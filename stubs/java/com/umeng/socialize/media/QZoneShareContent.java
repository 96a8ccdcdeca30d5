// Stand-in for Umeng social's QZoneShareContent: the content shared to QQ空间.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
