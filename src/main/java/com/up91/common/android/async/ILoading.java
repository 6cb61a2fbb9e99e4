package com.up91.common.android.async;

import android.content.Context;

/**
 * A screen that can show a Loading while a SimpleAsyncTask runs.
 */
public interface ILoading {
    Loading initLoading();

    Loading getLoading();

    Context getLoadingContext();
}
