/*
 * Fetches a list of articles from request code 3088 and shows them in a grid of tiles, each with
 * an image and a title; tapping a tile opens MediaArticleDetail for that article. The data that
 * fillData receives is ignored, and every call sends a new request. When the request succeeds, its
 * callback parses the response and passes the list to loadGridView. That method gives the same
 * list to the grid adapter and to the click listener, so a grid position maps to the same article
 * in both. mGridView is assigned in initView and must already be set when a response reaches
 * loadGridView.
 */
package com.wellebex.gxqrmyy.activity.examine;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.media.MediaArticleDetail;
import com.wellebex.gxqrmyy.adapter.GridAdapter;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.BaseActivity2;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.MediaArticleListData;
import com.medutilities.ImageUtils;
import com.medutilities.PixValue;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TjEnterActivity extends BaseActivity2 {

	/**
	 * Assigned in initView; its column count also sets each tile's height.
	 */
	private GridView mGridView;

	/**
	 * The JSON argument is never read; it only starts the list request.
	 */
	@Override
	protected void fillData(JSONObject data) {
		requestList();
	}

	/**
	 * Replaces the grid's adapter and click listener on each call, so a later response fully
	 * replaces the tiles shown.
	 */
	private void loadGridView(final List<MediaArticleListData> data) {
		mGridView.setAdapter(new GridAdapter(this.mGridView, data) {

			@SuppressLint("NewApi")
			@Override
			protected View getTypedView(int position, int type,
					ViewGroup parent) {
				// Passing the parent with attach set to false gives the root layout params from
				// the parent, which the height change below relies on.
				LinearLayout itemImage = (LinearLayout) LayoutInflater
						.from(parent.getContext()).inflate(
								R.layout.grid_image_item, parent, false);
				itemImage.setBackgroundResource(R.drawable.selector_module_bg_right);
				itemImage.setGravity(Gravity.CENTER);
				ViewGroup.LayoutParams params = itemImage.getLayoutParams();
				// 高度等于屏幕宽度除以列数
				params.height = PixValue.m.widthPixels / mGridView.getNumColumns();
				return itemImage;
			}

			@Override
			protected void getTypedViewValue(ViewGroup parent, View typedView,
					int position, int type) {
				// Fills a tile created by getTypedView with the item at this position.
				LinearLayout itemImage = (LinearLayout) typedView;
				ImageView imageView = (ImageView) itemImage
						.findViewById(R.id.knowledge_image);
				TextView titleText = (TextView) itemImage
						.findViewById(R.id.knowledge_textview);

				MediaArticleListData mediaArticleListData = (MediaArticleListData) getItem(position);
				// Visibility is set in both branches, so a tile shows or hides its content based
				// on the current item alone.
				if (mediaArticleListData != null) {
					imageView.setVisibility(View.VISIBLE);
					titleText.setVisibility(View.VISIBLE);
					// With no image URL the ImageView is left as it is, and only the title is set.
					if (mediaArticleListData.getImageUrl() != null) {// 加载图片
						ImageUtils.loadImage(TjEnterActivity.this, 
								mediaArticleListData.getImageUrl(), 0, imageView);
					}
					titleText.setText(mediaArticleListData.getTitle());
				} else {
					imageView.setVisibility(View.GONE);
					titleText.setVisibility(View.GONE);
				}
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener reads the captured list directly rather than the adapter's getItem,
				// so it relies on the list and the adapter staying in step.
				MediaArticleListData mediaArticleListData = data
						.get(position);
				JSONObject json = new JSONObject();
				// If put fails, the error is only printed, and the detail screen still opens
				// without a news_id.
				try {
					json.put("news_id", mediaArticleListData.getID());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The detail screen reuses this screen's module type and title, and gets a back
				// button labelled 返回.
				openActivity(
						makeStyle(MediaArticleDetail.class, mModuleType, mTitle,
								"back", "返回", null, null), json.toString());
			}
		});
	}

	@Override
	protected void initView() {
		addMainView(R.layout.activity_knowledge_main);
		// 网格列表
		mGridView = (GridView) findViewById(R.id.knowledge_grid);
	}

	/** 请求列表 */
	private void requestList() {
		try {
			JSONObject params = new JSONObject();
			// The request carries no parameters beyond what getRequestUrl adds for code 3088.
			String url = UrlConfig.getRequestUrl(mThis, 3088, params);
			CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity entity) {
					System.out.println(entity);
					// A result the server marks as failed shows the server's own message, and the
					// grid stays unchanged.
					if (entity.isSuccessResult()) {
						JSONObject data = entity.getResponse();
						List<MediaArticleListData> list = MediaArticleListData
								.parseMediaArticleListData(data);
						loadGridView(list);
					} else {
						MessageUtils.showMessage(mThis, entity.getMessage());
					}
				}

				// A transport error shows the generic request_fail string instead of any server
				// text.
				@InjectHttpErr
				private void fail(ResponseEntity entity) {
					MessageUtils.showMessage(mThis, getResources().getString(
							R.string.request_fail));
				}
			});
		} catch (Exception e) {
			// Any exception while building or sending the request is only printed, so the grid
			// stays empty.
			e.printStackTrace();
		}
	}
}
