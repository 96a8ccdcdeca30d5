/*
 * Lists knowledge categories from the start data's "categories" array and drills into a tapped
 * one. A tap sends request 1282 with the category's JSON and adds parentId, parentName and the
 * request url to the response. It then opens this same activity again if the response has its own
 * "categories" key, or KnowledgeArticleListActivity otherwise, so nested levels repeat the same
 * path.
 */
package com.wellebex.gxqrmyy.activity.healthpedia;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.util.Utils;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.JsonUtils;


import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 知识库子分类列表：点击分类取其文章（1282），有下级分类时再列分类
 */
@InjectLayer(value = R.layout.activity_comlist, parent = R.id.layout_main)
public class KnowledgeArticleCategoryListActivity extends HsBaseActivity {

	@InjectAll
	Views vs;
	/**
	 * Shown in row order; itemClick looks the tapped category up by position.
	 */
	private JSONArray items;

	class Views {
		@InjectBinder(listeners = OnItemClick.class, method = "itemClick")
		public ListView comlist;
		public ImageView img_no_data;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		items = JsonUtils.getJsonArray(CommonManager.parseToData(json), "categories");
		Utils.showRows(vs.comlist, vs.img_no_data, Utils.names(items, "name"));
	}

	private void itemClick(AdapterView<?> parent, View v, int position, long id) {
		final JSONObject cat = items.optJSONObject(position);
		// url is final because the handler stores it under "currUrl" in the response.
		final String url = UrlConfig.getRequestUrl(mThis, 1282, cat);
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				if (entity.isSuccessResult()) {
					JSONObject jo = entity.getResponse();
					// Parent id and name come from the tapped category, not the response; a
					// missing id drops the key.
					JsonUtils.put(jo, "parentId", JsonUtils.getStr(cat, "id"));
					JsonUtils.put(jo, "parentName", JsonUtils.getStr(cat, "name"));
					JsonUtils.put(jo, "currUrl", url);
					// Only the key is checked, so even an empty categories array opens another
					// category list.
					Class<?> next = jo.has("categories") ? KnowledgeArticleCategoryListActivity.class
							: KnowledgeArticleListActivity.class;
					openActivity(makeStyle(next, mModuleType, JsonUtils.getStr(cat, "name"), "back", "返回", null, null),
							jo.toString());
				} else {
					MessageUtils.showMessage(mThis, entity.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}
}
