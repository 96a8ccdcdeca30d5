/*
 * Reads "news_id" from the opening data, sends it as "archive_id" in request 3073, and fills the
 * title, time and content views from the reply. The content is rendered as HTML. An error only
 * shows a message and leaves the views as they were.
 */
package com.wellebex.gxqrmyy.activity.media;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 文章详情：按 "news_id" 读取文章（3073）
 */
@InjectLayer(value = R.layout.activity_media_article_detail, parent = R.id.layout_main)
public class MediaArticleDetail extends HsBaseActivity {

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		JSONObject param = new JSONObject();
		// The key is renamed here: callers supply news_id, while the request carries archive_id.
		JsonUtils.put(param, "archive_id", JsonUtils.getStr(CommonManager.parseToData(json), "news_id"));
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(mThis, 3073, param), true, mThis,
				new JsonResultHandler() {
					@InjectHttpOk
					private void success(ResponseEntity r) {
						if (r.isSuccessResult()) {
							JSONObject article = r.getResponse();
							String content = JsonUtils.getStr(article, "content");
							vs.media_detail_title.setText(JsonUtils.getStr(article, "title"));
							vs.media_detail_time.setText(JsonUtils.getStr(article, "createdTime"));
							// The null check keeps Html.fromHtml from receiving null, and a
							// missing content shows empty. Tags are turned into styled text, not
							// shown literally.
							vs.media_detail_content.setText(content == null ? "" : Html.fromHtml(content));
						} else {
							MessageUtils.showMessage(mThis, r.getMessage());
						}
					}

					@InjectHttpErr
					private void fail(ResponseEntity r) {
						MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
					}
				});
	}

	/**
	 * The success callback reads these views after the reply arrives, so they must already be set
	 * by then.
	 */
	class Views {
		public TextView media_detail_title;
		public TextView media_detail_time;
		public TextView media_detail_content;
	}
}
