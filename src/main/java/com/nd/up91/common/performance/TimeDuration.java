package com.nd.up91.common.performance;

import android.content.Context;
import android.os.SystemClock;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Times a span of the app's flow, from onEventBegin to onEventEnd under the same key, and hands
 * its length to the analytics agent. An end without a begin is ignored.
 */
public class TimeDuration {
    private static final Map<String, Long> sBegins = new HashMap<String, Long>();

    public static synchronized void onEventBegin(Context context, String key) {
        sBegins.put(key, SystemClock.elapsedRealtime());
    }

    public static synchronized void onEventEnd(Context context, String key) {
        Long begin = sBegins.remove(key);
        if (begin != null) {
            MobclickAgent.onEventDuration(context, key, SystemClock.elapsedRealtime() - begin);
        }
    }
}
