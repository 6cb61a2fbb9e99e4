package com.up91.common.android.view.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * A SimpleListAdapter filled page by page: setPage replaces the rows (null clears them) and
 * appendPage adds a page's rows after them.
 */
public abstract class SimplePageListAdapter<T> extends SimpleListAdapter<T> {

    public SimplePageListAdapter(Context context, Page<T> page) {
        super(context, null);
        setPage(page);
    }

    public void setPage(Page<T> page) {
        setData(page == null ? null : new ArrayList<T>(page.getItems()));
    }

    public void appendPage(Page<T> page) {
        if (getData() == null) {
            setPage(page);
        } else if (page != null) {
            getData().addAll(page.getItems());
        }
    }
}
