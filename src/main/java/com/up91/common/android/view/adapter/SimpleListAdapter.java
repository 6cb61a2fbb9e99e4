/*
 * Counts rows from the held list, treating null as empty, and uses each row's position as its id;
 * setData only swaps the reference and does not call notifyDataSetChanged.
 */
package com.up91.common.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over a list, which may be null (no rows); subclasses build the rows.
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {
    protected final LayoutInflater mInflater;
    private List<T> mData;

    public SimpleListAdapter(Context context, List<T> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id changes when rows are inserted or removed before it.
        return position;
    }
}
