package com.up91.common.android.async;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog a screen shows while work runs; show and dismiss are counted, so nested
 * tasks keep it up until the last one ends.
 */
public class Loading {
    private final Context mContext;
    private ProgressDialog mDialog;
    private int mCount;

    public Loading(Context context) {
        mContext = context;
    }

    public void show() {
        mCount++;
        if (mDialog == null) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage("请稍候…");
            mDialog.setCancelable(false);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mCount > 0) {
            mCount--;
        }
        if (mCount == 0 && mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
