package com.up91.common.android.view.adapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged list, with the total count of items on the server.
 */
public class Page<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private final int mTotalCount;
    private final ArrayList<T> mItems;

    public Page(List<T> items, int totalCount) {
        mItems = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        mTotalCount = totalCount;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public List<T> getItems() {
        return mItems;
    }
}
