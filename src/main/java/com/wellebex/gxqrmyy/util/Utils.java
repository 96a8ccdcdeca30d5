package com.wellebex.gxqrmyy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.medutilities.JsonUtils;
import com.wellebex.gxqrmyy.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class Utils {

	/** Decodes image bytes; null for none. */
	public static Bitmap Bytes2Bimap(byte[] bytes) {
		// Null or empty bytes give null, and so do bytes BitmapFactory cannot decode.
		return bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** The text under key of each item. */
	public static List<String> names(JSONArray items, String key) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; items != null && i < items.length(); i++) {
			// One entry per item, whatever getStr returns for it; optJSONObject gives null for an
			// item that is no object.
			names.add(JsonUtils.getStr(items.optJSONObject(i), key));
		}
		return names;
	}

	/** Shows rows in list, one item_dep_list row each, and noData when there are none. */
	public static void showRows(ListView list, View noData, List<String> rows) {
		list.setAdapter(new ArrayAdapter<String>(list.getContext(), R.layout.item_dep_list, R.id.item_dep_list_text, rows));
		// rows must not be null.
		noData.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
