/*
 * Shows the titles from the "items" array passed in by the caller. A tap fetches that article with
 * request 1285 and shows its title and content in a dialog. renderContentView keeps the array and
 * "parentId" in fields, and itemClick later reads the tapped entry from that same array by list
 * position. A tapped article that carries neither "board" nor "boardId" gets the stored parentId
 * written into it before the request URL is built, so the request parameters always name a board.
 */
package com.wellebex.gxqrmyy.activity.healthpedia;

import android.app.AlertDialog;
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
 * 知识库文章列表（分类下的文章或我的百科），点击显示文章内容（1285）
 */
@InjectLayer(value = R.layout.activity_comlist, parent = R.id.layout_main)
public class KnowledgeArticleListActivity extends HsBaseActivity {

	@InjectAll
	Views vs;
	/**
	 * Entries behind the list rows, in display order; itemClick indexes into it with the row
	 * position.
	 */
	private JSONArray items;
	/**
	 * Category id from the opening data, used as the board for tapped articles that lack one.
	 */
	private String parentId;

	class Views {
		@InjectBinder(listeners = OnItemClick.class, method = "itemClick")
		public ListView comlist;
		public ImageView img_no_data;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		JSONObject data = CommonManager.parseToData(json);
		parentId = JsonUtils.getStr(data, "parentId");
		items = JsonUtils.getJsonArray(data, "items");
		// Rows are built from each item's "title", and itemClick assumes that a row's position
		// equals its index in items.
		Utils.showRows(vs.comlist, vs.img_no_data, Utils.names(items, "title"));
	}

	private void itemClick(AdapterView<?> parent, View v, int position, long id) {
		JSONObject article = items.optJSONObject(position);
		// Articles listed under a category may leave out their board; it is the category opened.
		if (!article.has("board") && !article.has("boardId")) {
			// This changes the stored JSON object itself, so a later tap on the same row finds
			// boardId already set.
			JsonUtils.put(article, "boardId", parentId);
		}
		// The article object, with boardId possibly added, becomes the parameter set of request
		// 1285.
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(mThis, 1285, article), true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				if (entity.isSuccessResult()) {
					JSONObject jo = entity.getResponse();
					// Title and content appear as plain dialog text; the positive button has no
					// listener, so it only closes the dialog.
					new AlertDialog.Builder(mThis).setTitle(JsonUtils.getStr(jo, "title"))
							.setMessage(JsonUtils.getStr(jo, "content")).setPositiveButton("确定", null).show();
				} else {
					MessageUtils.showMessage(mThis, entity.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				// A transport failure shows the shared request_fail text and leaves the list
				// unchanged.
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}
}
