package com.up91.android.connect;

import android.content.Context;
import android.content.pm.PackageManager;

import com.up91.android.domain.User;
import com.up91.android.domain.config.Config;
import com.up91.common.android.connect.Params;
import com.up91.common.android.connect.UpOAuthHttpClientHelper;

/**
 * Adds the app's id, version and origin, and the current user's id, to the headers of each call;
 * also builds the address of the feedback page with the same values.
 */
public class OnHandleHeaderParamsListenerImpl implements UpOAuthHttpClientHelper.OnHandleHeaderParamsListener {
    private static String sVersion = "";

    public static void init(Context context) {
        try {
            sVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            sVersion = "";
        }
    }

    private static long currUserId() {
        User user = User.getUser();
        return user == null || User.isGuest() ? 0 : user.getUserId();
    }

    @Override
    public void onHandleHeaderParams(Params headerParams) {
        headerParams.put("AppId", Config.APP_ID);
        headerParams.put("Version", sVersion);
        headerParams.put("Origin", Config.ORIGIN);
        headerParams.put("UserId", currUserId());
    }

    public static String initCommunicateUrl() {
        return Config.API_URL + "/communicate?appid=" + Config.APP_ID + "&version=" + sVersion + "&source="
                + Config.ORIGIN + "&userId=" + currUserId();
    }
}
