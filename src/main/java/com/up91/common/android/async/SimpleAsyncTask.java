package com.up91.common.android.async;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.up91.common.android.helper.ToastHelper;

/**
 * An AsyncTask that runs onLoad off the UI thread, showing the ILoading's Loading meanwhile when
 * asked to, and hands the result to onUI, or the message of what onLoad threw to onHandleError.
 */
public abstract class SimpleAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private static final String DEFAULT_ERROR = "操作失败，请稍后重试";
    private final ILoading mLoading;
    private final boolean mShowLoading;
    private Exception mException;

    public SimpleAsyncTask(ILoading loading) {
        this(loading, false);
    }

    public SimpleAsyncTask(ILoading loading, boolean showLoading) {
        mLoading = loading;
        mShowLoading = showLoading;
    }

    protected abstract Result onLoad(Params... params) throws Exception;

    protected abstract void onUI(Result result);

    /**
     * Shows the message of the failure; subclasses that override it call through to keep it.
     */
    protected void onHandleError(String errorMsg) {
        ToastHelper.toast(mLoading.getLoadingContext(), errorMsg);
    }

    @Override
    protected void onPreExecute() {
        if (mShowLoading && mLoading.getLoading() != null) {
            mLoading.getLoading().show();
        }
    }

    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return onLoad(params);
        } catch (Exception e) {
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        dismissLoading();
        if (mException != null) {
            String msg = mException.getMessage();
            onHandleError(TextUtils.isEmpty(msg) ? DEFAULT_ERROR : msg);
        } else {
            onUI(result);
        }
    }

    @Override
    protected void onCancelled() {
        dismissLoading();
    }

    private void dismissLoading() {
        if (mShowLoading && mLoading.getLoading() != null) {
            mLoading.getLoading().dismiss();
        }
    }
}
