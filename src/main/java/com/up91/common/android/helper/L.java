package com.up91.common.android.helper;

import android.util.Log;

/**
 * Log with the class name, or a given tag, as the tag.
 */
public class L {
    public static void i(Class<?> cls, String msg) {
        Log.i(cls.getSimpleName(), msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
