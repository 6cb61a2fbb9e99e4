/*
 * Holds the connection type and APN name as static fields. The getters return what the last setter
 * call stored rather than live state, so a setter must run again when the network changes.
 */
package com.up91.common.android.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps the current connection type and access point name, read from ConnectivityManager.
 */
public class NetUtil {
    /**
     * Stays NONE until setCurrConnectionType is first called.
     */
    private static ConnectionType sConnType = ConnectionType.NONE;
    private static String sApnType;

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as none.
        return info != null && info.isConnected() ? info : null;
    }

    public static void setCurrConnectionType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            sConnType = ConnectionType.NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            sConnType = ConnectionType.WIFI;
        } else {
            sConnType = ConnectionType.MOBILE;
        }
    }

    public static void setCurrAPNType(Context context) {
        NetworkInfo info = activeNetwork(context);
        sApnType = info == null ? null : info.getExtraInfo();
    }

    public static ConnectionType getCurrConnectionType() {
        return sConnType;
    }

    public static String getCurrAPNType() {
        return sApnType;
    }
}
