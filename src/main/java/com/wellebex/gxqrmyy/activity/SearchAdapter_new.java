/*
 * Turns a flat list of JSON rows into single TextViews for search results, telling header rows
 * from entry rows by whether a row carries "doc_title" or "dep_title". A header row also replaces
 * the shared mKeyword with its "guanjian" value. Each entry is therefore highlighted with the
 * keyword of whichever header was bound last. Entry rows show "name", plus the "title" field when
 * a "department" object is present.
 */
package com.wellebex.gxqrmyy.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.gxqrmyy.R;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 搜索结果：标题行（医生/科室）、医生行、科室行，名称中的关键字标红
 */
public class SearchAdapter_new extends BaseAdapter {

	private List<JSONObject> mData;
	private LayoutInflater mInflater;
	private String mKeyword;

	public SearchAdapter_new(Context context, List<JSONObject> data, String keyword) {
		mInflater = LayoutInflater.from(context);
		mData = data;
		mKeyword = keyword;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row is a bare TextView, and a recycled convertView is cast the same way, so the
		// root of item_search_new must be a TextView.
		TextView tv = (TextView) (convertView != null ? convertView
				: mInflater.inflate(R.layout.item_search_new, parent, false));
		JSONObject json = mData.get(position);
		String title = JsonUtils.getStr(json, "doc_title");
		if (title == null) {
			title = JsonUtils.getStr(json, "dep_title");
		}
		// Both branches set the background because views are recycled; without this, a reused
		// header view would keep its grey in an entry row.
		if (title != null) {
			// 标题行带有本次搜索的关键字
			mKeyword = JsonUtils.getStr(json, "guanjian");
			tv.setBackgroundColor(Color.LTGRAY);
			tv.setText(title);
		} else {
			tv.setBackgroundColor(Color.TRANSPARENT);
			String name = JsonUtils.getStr(json, "name");
			if (name == null) {
				name = "";
			}
			// 医生行另显示职称
			String docTitle = JsonUtils.getJson(json, "department") != null ? JsonUtils.getStr(json, "title") : null;
			if (docTitle != null) {
				name = name + "  " + docTitle;
			}
			if (mKeyword != null && mKeyword.length() > 0) {
				// String.replace is literal and case-sensitive and wraps every occurrence; e.g.
				// keyword "科" in "内科" gives "内<font color="red">科</font>", which Html.fromHtml
				// turns into a red span.
				tv.setText(Html.fromHtml(name.replace(mKeyword, "<font color=\"red\">" + mKeyword + "</font>")));
			} else {
				tv.setText(name);
			}
		}
		return tv;
	}
}
