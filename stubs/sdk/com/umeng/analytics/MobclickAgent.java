/*
 * Stand-in for the Umeng analytics SDK (no registry serves it): the called members only, and
 * each one writes the event to the log instead of sending it.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private static void log(Context context, String what) {
        Log.i(TAG, context.getClass().getSimpleName() + ": " + what);
    }

    public static void onResume(Context context) {
        log(context, "resume");
    }

    public static void onPause(Context context) {
        log(context, "pause");
    }

    public static void onEvent(Context context, String eventId) {
        log(context, "event " + eventId);
    }

    public static void onEventDuration(Context context, String eventId, long duration) {
        log(context, "event " + eventId + " took " + duration + " ms");
    }

    public static void onError(Context context) {
        log(context, "error reporting on");
    }

    public static void updateOnlineConfig(Context context) {
        log(context, "online config kept as is");
    }
}
