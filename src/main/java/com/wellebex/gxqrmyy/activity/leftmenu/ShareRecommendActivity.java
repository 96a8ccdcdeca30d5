/*
 * Second invite screen, which follows the same flow as the friends screen with a different
 * platform order and message. renderContentView parses the page JSON into a share link,
 * recommendation code and WeChat app id, shows the code and reveals the image view; no image is
 * downloaded here. click builds the message from those fields, configures the Umeng share service
 * per platform and opens the share panel. A tap before a successful parse shares text containing
 * "null".
 */
package com.wellebex.gxqrmyy.activity.leftmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import org.json.JSONObject;

/**
 * 邀请好友
 */
@InjectLayer(value = R.layout.activity_sharerecommend, parent = R.id.layout_main)
public class ShareRecommendActivity extends HsBaseActivity {

	@InjectAll
	Views vs;
	
	/**
	 * Download link; it ends the message and is the target URL for QZone, QQ and WeChat.
	 */
	private String shareUrl;
	private String recCode;
	/**
	 * Server-provided WeChat app id; the QQ and QZone setup uses the qq_app_id resource instead.
	 */
	private String appId;
	
	/**
	 * One share service per activity instance, reconfigured on each click.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",RequestType.SOCIAL);

	public void click(View src) {
		// This order lists Sina and Tencent first and has no Google+ or generic entry, unlike the
		// friends screen.
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT,SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.EMAIL, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
		mController.getConfig().removePlatform(SHARE_MEDIA.QZONE);
		mController.getConfig().removePlatform(SHARE_MEDIA.QQ);
		String strContent = "我现在正在使用";
		strContent += getResources().getString(R.string.app_name);
		// The code sits on its own line followed by a blank line. For code "A1" the message reads
		// "...推荐码:", then "A1", then an empty line, then the download heading and link.
		strContent += "，你也来试试吧。请你在注册的时候输入我的推荐码:\n" + recCode + "\n";
		strContent += "\n";
		strContent += "客户端下载地址：\n";
		strContent += shareUrl;

		String contentUrl = shareUrl;
		TencentWbShareContent tencentContent = new TencentWbShareContent();
		tencentContent.setShareContent(strContent);
		mController.setShareMedia(tencentContent);
		// The same text is set as Tencent Weibo content and as the default share content for the
		// other platforms.
		mController.setShareContent(strContent);

		//手动设置是 QZone 平台
		QZoneShareContent qZoneShareContent = new QZoneShareContent();
		qZoneShareContent.setShareContent(strContent);
		qZoneShareContent.setTargetUrl(contentUrl);
		qZoneShareContent.setShareImage(new UMImage(mThis, R.drawable.ic_notification));
		mController.setShareMedia(qZoneShareContent);
		// QZone single sign-on uses the QQ app id from resources.
		mController.getConfig().setSsoHandler(new QZoneSsoHandler(mThis, getResources().getString(R.string.qq_app_id)));
		
		//添加QQ平台
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(strContent);
		qqShareContent.setShareImage(new UMImage(mThis, R.drawable.ic_notification));     //设置QQ的图片
		qqShareContent.setTargetUrl(contentUrl);      //设置用户点击分享内容时跳转连接
		mController.setShareMedia(qqShareContent);
		mController.getConfig().supportQQPlatform(mThis, getResources().getString(R.string.qq_app_id), contentUrl);
				
		//添加微信和朋友圈的分享方式       
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(mThis, appId, contentUrl);
		wxHandler.setWXTitle(getResources().getString(R.string.app_name));
		
		UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(mThis, appId, contentUrl);
		circleHandler.setCircleTitle(getResources().getString(R.string.app_name));
		
		//打开分享面板
		mController.openShare(mThis, false);

	}

	public void renderContentView(Bundle saveInstanceState, JSONObject json) {
		try {
			String strData = JsonUtils.getStr(json, "data");
			// "data" is a JSON string nested inside the response, so it is parsed again.
			JSONObject jsonData = new JSONObject(strData);
			JsonUtils.getStr(JsonUtils.getJson(jsonData, "image"), "url");
			recCode = JsonUtils.getStr(jsonData, "recCode");
			// Set without a null check; a missing code leaves the label empty or null.
			vs.friends_code_text2.setText(recCode);
			shareUrl = JsonUtils.getStr(jsonData, "url");
			appId = JsonUtils.getStr(jsonData, "appId");

			// The image view is made visible as soon as the fields parse, and no bitmap is
			// assigned to it here.
			vs.friends_code_image.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			// On a parse error the fields stay null and the image view keeps its layout
			// visibility.
			e.printStackTrace();
		}
	}

	class Views {

		public ImageView friends_code_image;
		
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		public TextView friends_code_text2;

		@InjectBinder(listeners = { OnClick.class }, method = "click")
		public TextView friend_send_invitation_text;

	}
}
