/*
 * Lists the articles of one media column. The opening data's "media_name" number is added to 3058
 * to choose the request, so 16 sends request 3074. The reply is parsed into mList, and each row
 * shows the title and creation time. A tap opens MediaArticleDetail with that row's id as
 * "news_id".
 */
package com.wellebex.gxqrmyy.activity.media;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.MediaArticleListData;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 媒体栏目文章列表，数据 {"media_name": n}：16 医院动态 ... 21 特色医技（请求 3074 ... 3080，即 3058 + n）
 */
@InjectLayer(value = R.layout.activity_media_article_list, parent = R.id.layout_main)
public class MediaArticleList extends HsBaseActivity {

	@InjectAll
	Views vs;

	/**
	 * Replaced on each successful load; the click listener reads it by position, so rows and mList
	 * must keep the same order.
	 */
	private List<MediaArticleListData> mList = new ArrayList<MediaArticleListData>();

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// Declared final so that the anonymous click listener and the response callback can both
		// read it.
		final int mediaName = JsonUtils.getInt(CommonManager.parseToData(json), "media_name");
		vs.media_article_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject data = new JSONObject();
				// The tapped article's getID value goes out under news_id, the key that
				// MediaArticleDetail reads.
				JsonUtils.put(data, "news_id", mList.get(position).getID());
				openActivity(makeStyle(MediaArticleDetail.class, mModuleType, mTitle,
						"back", "返回", null, null), data.toString());
			}
		});
		// Example: media_name 18 gives request code 3058 + 18 = 3076.
		String url = UrlConfig.getRequestUrl(mThis, 3058 + mediaName, new JSONObject());
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity r) {
				if (!r.isSuccessResult()) {
					MessageUtils.showMessage(mThis, r.getMessage());
					return;
				}
				mList = MediaArticleListData.parseMediaArticleListData(r.getResponse());
				List<String> rows = new ArrayList<String>();
				for (MediaArticleListData d : mList) {
					// Title and time are joined by a newline, so each row of the single-text
					// simple_list_item_1 layout shows two lines.
					rows.add(d.getTitle() + "\n" + d.getCreatedTime());
				}
				vs.media_article_list.setAdapter(new ArrayAdapter<String>(mThis,
						android.R.layout.simple_list_item_1, rows));
				// The empty text shows only when the reply held no articles and is hidden again
				// otherwise.
				vs.media_article_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
				// 医院动态已查看：记下最新一条的时间，首页的"New"标记随之清除
				if (mediaName == 16 && mList.size() > 0) {
					// mList.get(0) is treated as the newest article, so this relies on the order
					// in which the server returns the list.
					AppConfig.setHospitalDynamicNewData(mThis, mList.get(0).getCreatedTime());
					AppConfig.setHosDynamicIsNew(mThis, 0);
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity r) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}

	class Views {
		public ListView media_article_list;
		public TextView media_article_empty;
	}
}
