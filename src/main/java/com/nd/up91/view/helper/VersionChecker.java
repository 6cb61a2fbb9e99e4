package com.nd.up91.view.helper;

import android.content.pm.PackageManager;

import com.up91.common.android.App;
import com.up91.common.android.helper.SPrefHelper;

/**
 * Compares this build's version code with the one SplashActivity saved when the app last ran.
 */
public class VersionChecker {
    private static final String PREF_APP_INFO = "app_info";
    private static final String PREF_VERSION_KEY = "Version";

    public static int getCurrVersion() {
        App app = App.getApp();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Whether this version runs for the first time (a new install or an update). */
    public static boolean isNewVersion() {
        return new SPrefHelper(App.getApp(), PREF_APP_INFO).getInt(PREF_VERSION_KEY) < getCurrVersion();
    }
}
