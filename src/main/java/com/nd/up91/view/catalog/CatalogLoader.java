package com.nd.up91.view.catalog;

import android.content.Context;
import android.view.View;

import com.up91.android.domain.Catalog;
import com.up91.common.android.content.SimpleLoader;

import java.util.List;

/**
 * Loads the chapters under one catalog (0 for the top level) of the current bank type.
 */
public class CatalogLoader extends SimpleLoader<List<Catalog>> {
    private int mCatalogId;

    public CatalogLoader(Context context, View v) {
        super(context, v);
    }

    public void setCatalogId(int catalogId) {
        mCatalogId = catalogId;
    }

    @Override
    protected List<Catalog> loadData() {
        return Catalog.load(mCatalogId);
    }
}
