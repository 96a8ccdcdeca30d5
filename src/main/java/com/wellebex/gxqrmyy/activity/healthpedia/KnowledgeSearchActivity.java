/*
 * Shows a list of knowledge-library categories passed in the launching JSON and lets the user
 * narrow it by name, then fetches and opens the articles of a tapped category. renderContentView
 * parses the "data" array into dataList, which holds the unfiltered list, and gives it to the list
 * adapter. Both the live text watcher and the keyboard search action build a filtered list from
 * dataList and swap it into that same adapter with setData. Focus on the search box shows the
 * cancel button, while cancel or a search hides the keyboard and moves focus to the search panel.
 * A tap on a row calls requestArticleList, and its reply decides which of two article screens
 * opens.
 */
package com.wellebex.gxqrmyy.activity.healthpedia;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.utilsplus.CloudUtils;
import com.google.gson.Gson;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.KnowledgeLibData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识库搜索列表Activity
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_knowledge_search_list)
public class KnowledgeSearchActivity extends HsBaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener{

	/**
	 * Filled by the injection framework from the layout; every handler below reaches the widgets
	 * through it.
	 */
	@InjectAll
	Views vs;
	/**
	 * Full, unfiltered category list. It is assigned only in renderContentView and filtering never
	 * replaces it, so clearing the search can restore it.
	 */
	private List<KnowledgeLibData> dataList = null;
	/**
	 * Category most recently tapped; the success callback reads this field when the reply arrives,
	 * not when the request was sent.
	 */
	private KnowledgeLibData chosenLib;

	@SuppressWarnings("deprecation")
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		vs.article_list_search_edit.setOnFocusChangeListener(this);
		vs.article_list_search_edit.setOnEditorActionListener(this);
		// Live filter that runs after every edit, but only when mModuleType is 4.
		vs.article_list_search_edit.addTextChangedListener(new TextWatcher() {   
		    public void  afterTextChanged(Editable s) {
		    	if(4 == mModuleType){
					String strSearch = s.toString();
					if(strSearch != null && strSearch.length() > 0){
						List<KnowledgeLibData> tmpList = new ArrayList<KnowledgeLibData>();
						// dataList is empty if parsing the "data" array failed.
						for(int i=0; i<dataList.size(); i++){
							KnowledgeLibData libData = dataList.get(i);
							// Plain case-sensitive substring match: typing "ab" keeps "cab" and
							// "abc" but not "AB".
							if(-1 != libData.getName().indexOf(strSearch)){
								tmpList.add(libData);
							}
				        }
						// Filtering never creates an adapter; it swaps the list inside the one
						// installed by renderContentView.
						KnowledgeLibSearchListAdapter adapter = (KnowledgeLibSearchListAdapter) vs.article_search_list_view.getAdapter();
						adapter.setData(tmpList);
					}else{
						// Empty text, including the clear done by the cancel button, puts the
						// whole dataList back.
						KnowledgeLibSearchListAdapter adapter = (KnowledgeLibSearchListAdapter) vs.article_search_list_view.getAdapter();
						adapter.setData(dataList);
					}
				}
		    }  

		    public void  beforeTextChanged(CharSequence s, int start, int count,   
		    		int after) {  
		    }  

		    public void  onTextChanged(CharSequence s, int start, int before, int count) {  
		    }  
		});
		vs.article_list_cancel_button.setOnClickListener(this);

		// 列表展示结果
		String strData = JsonUtils.getStr(json, "data");
		// Any parse failure leaves an empty list and adapter, which later filtering casts and calls
		// setData on.
		try {
			// strData should hold a JSON array of categories; text that is not a JSON array throws
			// and falls into the catch.
			JSONArray jsonArray = new JSONArray(strData);
			dataList = KnowledgeLibData.parseKnowledgeLibListData(jsonArray);
			vs.article_search_list_view
					.setAdapter(new KnowledgeLibSearchListAdapter(this, dataList));
		} catch (Exception e) {
			e.printStackTrace();
			dataList = new ArrayList<KnowledgeLibData>();
			vs.article_search_list_view.setAdapter(new KnowledgeLibSearchListAdapter(this, dataList));
		}
		
	}
	

	/**
	 * Bound to row taps through the InjectBinder annotation in Views; passes the tapped row's item
	 * to requestArticleList.
	 */
	public void itemClick(AdapterView<?> parent, View v, int position, long id) {
		KnowledgeLibSearchListAdapter ad = (KnowledgeLibSearchListAdapter) parent.getAdapter();
		requestArticleList(ad.getItem(position));
	}
	

	@Override
	public void onClick(View v) {
		// Cancel hides the keyboard and the button, then parks focus on the search panel so the
		// edit box loses it, then clears the text.
		if(v == vs.article_list_cancel_button){
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	    	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    	vs.article_list_cancel_button.setVisibility(View.GONE);
	    	//收起后编辑框失去焦点
			vs.article_list_search_panel.setFocusable(true);   
			vs.article_list_search_panel.setFocusableInTouchMode(true);   
			vs.article_list_search_panel.requestFocus(); 
			// Clearing the text fires afterTextChanged with an empty string, which restores the
			// full list when mModuleType is 4.
			vs.article_list_search_edit.setText("");
		}
	}
	
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean bRet = false;
		if(v == vs.article_list_search_edit){
			String strSearch = vs.article_list_search_edit.getText().toString();
			if(strSearch != null && strSearch.length() > 0){
				List<KnowledgeLibData> tmpList = new ArrayList<KnowledgeLibData>();
				for(int i=0; i<dataList.size(); i++){
					KnowledgeLibData libData = dataList.get(i);
					if(-1 != libData.getName().indexOf(strSearch)){
						tmpList.add(libData);
					}
		        }
				KnowledgeLibSearchListAdapter adapter = (KnowledgeLibSearchListAdapter) vs.article_search_list_view.getAdapter();
				adapter.setData(tmpList);
				
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    	// Same keyboard and focus teardown as the cancel button, except the text is kept
		    	// so the filtered list stays shown.
		    	vs.article_list_cancel_button.setVisibility(View.GONE);
		    	//收起后编辑框失去焦点
				vs.article_list_search_panel.setFocusable(true);   
				vs.article_list_search_panel.setFocusableInTouchMode(true);   
				vs.article_list_search_panel.requestFocus(); 
			}else{
				Toast.makeText(this, "搜索字段不能为空！", Toast.LENGTH_LONG).show();
			}
			// Returning true consumes the action even when the text was empty and only the toast
			// was shown.
			bRet = true;
		}
		return bRet;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus is handled here; the button is hidden again by onClick or
		// onEditorAction.
		if(v == vs.article_list_search_edit){
			if(hasFocus){
				vs.article_list_cancel_button.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	/**
	 * Widgets filled by InjectAll; row taps on the list are routed to itemClick.
	 */
	class Views {
		@InjectBinder(listeners = OnItemClick.class, method = "itemClick")
		public ListView article_search_list_view;
		//搜索栏焦点限定
		public RelativeLayout article_list_search_panel;
		public EditText article_list_search_edit;
		//取消焦点取消栏
		public Button article_list_cancel_button;
		
	}
	
	/**
	 * Adapter over KnowledgeLibData that shows each category name on alternating background
	 * colours; setData lets both filters swap its list in place.
	 */
	public class KnowledgeLibSearchListAdapter extends CustomListAdapter<KnowledgeLibData>{

		public KnowledgeLibSearchListAdapter(Context context,
				List<KnowledgeLibData> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_dep_list, null);
			}
			
			TextView depName = (TextView) convertView.findViewById(R.id.item_dep_list_text);

			KnowledgeLibData libData = getItem(position);
			if (libData != null) {
				depName.setText(libData.getName());
			}

			// The background is set on both branches because recycled rows keep the colour of
			// their previous position; rows 0, 2, 4 get list_item_bg1 and rows 1, 3 get
			// list_item_bg2.
			if ((position) % 2 == 0) {
				int color = convertView.getResources().getColor(
						R.color.list_item_bg1);
				convertView.setBackgroundColor(color);
			} else {
				int color = convertView.getResources().getColor(
						R.color.list_item_bg2);
				convertView.setBackgroundColor(color);
			}
			return convertView;
		}	
		
		public void setData(List<KnowledgeLibData> list) {
			// A null list is ignored and the previous contents stay shown.
			if (list != null) {
				mData = list;
				notifyDataSetChanged();
			}
		}
	}
	
	
	/**
	 * Opens the articles under a chosen category. Nothing is sent unless mModuleType is 4.
	 * chosenLib holds the selection so the async callback can read it.
	 */
	private void requestArticleList(KnowledgeLibData data) {
		try {
			chosenLib = data;
			if (4 == mModuleType) {
				// Request parameters are the category's fields as serialized by Gson, plus "p" set
				// to 10.
				JSONObject params = new JSONObject(new Gson().toJson(chosenLib));
				params.put("p", 10);
				// The URL is built from the same serialized fields and the fixed argument 1282;
				// the callback later builds a second URL from chosenLib.toJson() for currUrl.
				String url = UrlConfig.getRequestUrl(mThis, 1282, new JSONObject(
						new Gson().toJson(chosenLib)));
				
				CloudUtils.sendGetRequest(url, params, true, mThis, new JsonResultHandler() {
					@InjectHttpOk
					private void success(ResponseEntity ent) {
						System.out.println(ent);
						if (ent.isSuccessResult()) {
							try {
								// Before the reply goes to the next screen, it gets the parent
								// category's id and name and a URL for that category.
								JSONObject jo = ent.getResponse();
								jo.put("parentId", chosenLib.getId());
								jo.put("parentName", chosenLib.getName());
								String url = UrlConfig.getRequestUrl(KnowledgeSearchActivity.this, 1282, chosenLib.toJson());
								jo.put("currUrl", url);
								
								// 为跳转做准备
								JSONArray ja = null;
								// If the reply holds a "categories" array, the category list
								// screen opens; otherwise the article list screen opens. Both
								// receive the whole augmented reply as a string.
								ja = JsonUtils.getJsonArray(jo, "categories");
								if (ja != null) {
									openActivity(makeStyle(
											KnowledgeArticleCategoryListActivity.class,
											mModuleType, chosenLib.getName(), "back", "返回", null, null),
											jo.toString());
								}else{
									openActivity(makeStyle(
											KnowledgeArticleListActivity.class, mModuleType,
											chosenLib.getName(), "back", "返回", null, null),
											jo.toString());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// Unsuccessful result: show the message the reply carries.
							Toast.makeText(mThis, ent.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					}

					@InjectHttpErr
					private void fail(ResponseEntity ent) {
						// HTTP-level error: show a fixed network-failure toast.
						Toast.makeText(mThis, "网络请求失败",
								Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
