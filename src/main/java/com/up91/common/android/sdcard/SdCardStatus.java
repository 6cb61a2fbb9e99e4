/*
 * Keeps one static flag: init reads the current storage state and registers a receiver on the
 * given context that rewrites the flag on each media broadcast, so isMounted reports false until
 * init runs.
 */
package com.up91.common.android.sdcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

/**
 * Follows whether external storage is mounted, from its state at init and the media broadcasts.
 */
public class SdCardStatus {
    private static volatile boolean sMounted;

    public static void init(Context context) {
        sMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // Media broadcasts carry a file: URI, and a filter without this scheme would not match
        // them.
        filter.addDataScheme("file");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sMounted = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
            }
        }, filter);
    }

    public static boolean isMounted() {
        return sMounted;
    }
}
