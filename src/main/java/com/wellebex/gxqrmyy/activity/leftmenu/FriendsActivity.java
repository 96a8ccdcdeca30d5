/*
 * Invite-a-friend screen. renderContentView parses the page JSON into a share link, a
 * recommendation code and a WeChat app id. It shows the code and downloads an optional image.
 * Tapping the code text or the send-invitation text runs click, which builds a message from those
 * fields, sets up the Umeng share service for each platform and opens the share panel. click reads
 * fields that only renderContentView sets, so a tap before a successful parse shares text that
 * contains "null".
 */
package com.wellebex.gxqrmyy.activity.leftmenu;

import android.graphics.Bitmap;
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
import com.wellebex.gxqrmyy.util.CloudUtils;
import com.wellebex.medclientengine.handler.TextResultHandler;
import com.medutilities.CommonUtils;
import com.medutilities.ImageUtils;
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
@InjectLayer(value = R.layout.activity_friends, parent = R.id.layout_main)
public class FriendsActivity extends HsBaseActivity {

	@InjectAll
	Views vs;
	
	/**
	 * Server-provided download link; it is appended to the message text and also used as the
	 * target URL for QZone, QQ and WeChat.
	 */
	private String shareUrl;
	private String recCode;
	/**
	 * WeChat app id from the server, used for the WeChat and Moments handlers; QQ and QZone use
	 * the qq_app_id string resource instead.
	 */
	private String appId;
	
	/**
	 * Created once per activity instance and reconfigured from scratch on every click, so repeated
	 * taps overwrite the earlier platform settings.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",RequestType.SOCIAL);

	public void click(View src) {
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.RENREN,SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.GOOGLEPLUS, SHARE_MEDIA.EMAIL, SHARE_MEDIA.TENCENT,SHARE_MEDIA.GENERIC);
		mController.getConfig().removePlatform(SHARE_MEDIA.QZONE);
		mController.getConfig().removePlatform(SHARE_MEDIA.QQ);
		String strContent = "我现在正在使用";
		strContent += getResources().getString(R.string.app_name);
		// With recCode "A1" this adds "，你也来试试吧。我的推荐码:A1" and a newline. A null recCode is
		// concatenated as the text "null".
		strContent += "，你也来试试吧。我的推荐码:" + recCode + "\n";
		strContent += "客户端下载地址：\n";
		strContent += shareUrl;

		String contentUrl = shareUrl;
		TencentWbShareContent tencentContent = new TencentWbShareContent();
		tencentContent.setShareContent(strContent);
		// Tencent Weibo gets its own content object, and the plain setShareContent call supplies
		// the same text as the default for the other platforms.
		mController.setShareMedia(tencentContent);
		mController.setShareContent(strContent);

		//手动设置是 QZone 平台
		QZoneShareContent qZoneShareContent = new QZoneShareContent();
		qZoneShareContent.setShareContent(strContent);
		qZoneShareContent.setTargetUrl(contentUrl);
		// QZone and QQ both use the local notification icon as the share image, not the downloaded
		// image.
		qZoneShareContent.setShareImage(new UMImage(mThis, R.drawable.ic_notification));
		mController.setShareMedia(qZoneShareContent);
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
			// The "data" member is itself a JSON-encoded string, so it is read as a string and
			// parsed a second time.
			JSONObject jsonData = new JSONObject(strData);
			JSONObject jsonImage = JsonUtils.getJson(jsonData, "image");
			shareUrl = JsonUtils.getStr(jsonData, "url");
			String imageUrl = JsonUtils.getStr(jsonImage, "url");
			recCode = JsonUtils.getStr(jsonData, "recCode");
			// The code label is shown only when the server sent a code; it also works as a share
			// button.
			if (recCode != null) {
				vs.friends_code_text2.setVisibility(View.VISIBLE);
				vs.friends_code_text2.setText("我的推荐码：" + recCode);		
			}
			appId = JsonUtils.getStr(jsonData, "appId");

			
			// The image is fetched only when its URL is non-empty. The success callback's text is
			// treated as the path of the downloaded file and decoded from there.
			if (!CommonUtils.isEmptyString(imageUrl)) {
				CloudUtils.downloadImage(this, imageUrl, new TextResultHandler() {

					@Override
					public void onSuccess(int statusCode, String text) {
						// The view is made visible before decoding. If decoding returns null, it
						// stays visible with whatever it already shows.
						vs.friends_code_image.setVisibility(View.VISIBLE);
						Bitmap bitmap = ImageUtils.decodeBitmapFromImageFile(text);
						if(bitmap != null){
							vs.friends_code_image.setImageBitmap(bitmap);					
						}
					}

					@Override
					public void onFailure(int statusCode, String text) {
						vs.friends_code_image.setVisibility(View.GONE);
					}

				});
			}
		} catch (Exception e) {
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
