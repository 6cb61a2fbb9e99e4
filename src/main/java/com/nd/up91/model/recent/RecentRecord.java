package com.nd.up91.model.recent;

import android.content.Context;

import java.io.Serializable;

/**
 * The practice the user started last, as the home screen's recent-record tile shows it; its
 * callback knows where to keep it.
 */
public class RecentRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    public interface Callback extends Serializable {
        void onSave(Context context, RecentRecord record);
    }

    private String mDispName;
    private Callback mCallback;

    public String getDispName() {
        return mDispName;
    }

    public void setDispName(String dispName) {
        mDispName = dispName;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void save(Context context) {
        if (mCallback != null) {
            mCallback.onSave(context, this);
        }
    }

    /** The name of the practice last saved, or null. */
    public static String loadDispName(Context context) {
        return context.getSharedPreferences(FavorRecentRecordCallback.PREF_NAME, Context.MODE_PRIVATE)
                .getString(FavorRecentRecordCallback.KEY_DISP_NAME, null);
    }
}
