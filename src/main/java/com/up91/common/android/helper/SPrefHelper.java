/*
 * Wraps one private SharedPreferences file: each put opens its own editor and commits at once, and
 * each getter returns a fixed default for a missing key.
 */
package com.up91.common.android.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file.
 */
public class SPrefHelper {
    private final SharedPreferences mSp;

    public SPrefHelper(Context context, String name) {
        mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, int value) {
        // commit writes to disk before returning, on the calling thread.
        mSp.edit().putInt(key, value).commit();
    }

    public void put(String key, long value) {
        mSp.edit().putLong(key, value).commit();
    }

    public void put(String key, String value) {
        mSp.edit().putString(key, value).commit();
    }

    public void put(String key, boolean value) {
        mSp.edit().putBoolean(key, value).commit();
    }

    public int getInt(String key) {
        // A missing key reads as 0 here, the same as a stored 0; the other getters likewise give
        // 0, null or false.
        return mSp.getInt(key, 0);
    }

    public long getLong(String key) {
        return mSp.getLong(key, 0);
    }

    public String getString(String key) {
        return mSp.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return mSp.getBoolean(key, false);
    }

    public void remove(String key) {
        mSp.edit().remove(key).commit();
    }
}
