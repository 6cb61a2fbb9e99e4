/*
 * Runs loadData on the loader's background thread and keeps any exception it throws instead of
 * passing it on. deliverResult then re-enables the view and toasts that exception's message, or a
 * fixed fallback text when the message is empty.
 */
package com.up91.common.android.content;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;
import android.view.View;

import com.up91.common.android.helper.ToastHelper;

/**
 * An AsyncTaskLoader that returns loadData(); while it loads, the given view is disabled, and a
 * failure is shown as a toast and delivered as null.
 */
public abstract class SimpleLoader<D> extends AsyncTaskLoader<D> {
    private final View mView;
    /**
     * Written on the background thread and read on the main thread in deliverResult, hence
     * volatile.
     */
    private volatile Exception mException;

    public SimpleLoader(Context context, View view) {
        super(context);
        mView = view;
    }

    protected abstract D loadData() throws Exception;

    @Override
    protected void onStartLoading() {
        if (mView != null) {
            mView.setEnabled(false);
        }
        // Loads again on every start, so no earlier result is reused.
        forceLoad();
    }

    @Override
    public D loadInBackground() {
        mException = null;
        try {
            return loadData();
        } catch (Exception e) {
            mException = e;
            return null;
        }
    }

    @Override
    public void deliverResult(D data) {
        if (mView != null) {
            mView.setEnabled(true);
        }
        Exception e = mException;
        if (e != null) {
            ToastHelper.toast(getContext(), TextUtils.isEmpty(e.getMessage()) ? "加载失败" : e.getMessage());
        }
        super.deliverResult(data);
    }
}
