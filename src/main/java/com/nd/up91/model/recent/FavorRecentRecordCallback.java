/*
 * Saves a favourites practice as the recent record. It writes the display name with a favourites
 * prefix under the preference file and key that RecentRecord.loadDispName reads back.
 */
package com.nd.up91.model.recent;

import android.content.Context;

import com.up91.common.android.helper.SPrefHelper;

/**
 * Keeps a practice of favourites as the recent record.
 */
public class FavorRecentRecordCallback implements RecentRecord.Callback {
    private static final long serialVersionUID = 1L;
    static final String PREF_NAME = "recent_record";
    static final String KEY_DISP_NAME = "dispName";

    @Override
    public void onSave(Context context, RecentRecord record) {
        new SPrefHelper(context, PREF_NAME).put(KEY_DISP_NAME, "收藏：" + record.getDispName());
    }
}
