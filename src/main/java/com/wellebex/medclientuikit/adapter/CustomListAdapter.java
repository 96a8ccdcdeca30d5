/*
 * Base adapter for list views that keeps the context, the row list and an inflater made from the
 * context, and answers count, item and id from that list; subclasses build the rows.
 */
package com.wellebex.medclientuikit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/** List adapter over mData (which may be null: no rows); subclasses write getView. */
public abstract class CustomListAdapter<T> extends BaseAdapter
{
    protected Context mContext;

    protected List<T> mData;

    protected LayoutInflater mInflater;

    public CustomListAdapter(Context context, List<T> data)
    {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // A null list counts as zero rows, so the list view asks for no items.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
}
