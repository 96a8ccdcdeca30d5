/*
 * Holds a list and maps BaseAdapter's calls onto four hooks: a position's type, the number of
 * types, making a fresh view of a type, and filling a view. getView makes a view only when no
 * recycled one is given, then fills it every time.
 */
package com.wellebex.gxqrmyy.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** An adapter whose views are made by type (getTypedView) and then filled (getTypedViewValue). */
public abstract class TypedAdapter<T> extends BaseAdapter {
	protected List<T> data;

	public TypedAdapter(List<T> data) {
		this.data = data;
	}

	/**
	 * Must return a value from 0 to getTypeCount()-1, as BaseAdapter's view recycling requires.
	 */
	protected abstract int getType(int position);

	protected abstract int getTypeCount();

	protected abstract View getTypedView(int position, int type, ViewGroup parent);

	protected abstract void getTypedViewValue(ViewGroup parent, View view, int position, int type);

	@Override
	public int getCount() {
		// A null list counts as empty.
		return data == null ? 0 : data.size();
	}

	/** The item at position, or null past the end of the data. */
	@Override
	public T getItem(int position) {
		return data != null && position >= 0 && position < data.size() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow items when the list changes.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return getType(position);
	}

	@Override
	public int getViewTypeCount() {
		return getTypeCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getType(position);
		// ListView hands back a recycled convertView only for the same view type, so it can be
		// filled without checking its type.
		View view = convertView != null ? convertView : getTypedView(position, type, parent);
		getTypedViewValue(parent, view, position, type);
		return view;
	}
}
