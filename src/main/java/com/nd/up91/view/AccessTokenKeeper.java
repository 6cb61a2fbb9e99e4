/*
 * Writes a Weibo OAuth2 token and its expiry time into the "sina_weibo" preferences, and rebuilds
 * a token object from them. Both methods use the same file and the same two keys, so a read
 * returns what the last keep stored.
 */
package com.nd.up91.view;

import android.content.Context;

import com.up91.common.android.helper.SPrefHelper;
import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Keeps the Sina Weibo token in preferences.
 */
public class AccessTokenKeeper {
    private static final String PREF_NAME = "sina_weibo";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_EXPIRES_TIME = "expiresTime";

    public static void keepAccessToken(Context context, Oauth2AccessToken token) {
        SPrefHelper sp = new SPrefHelper(context, PREF_NAME);
        sp.put(KEY_TOKEN, token.getToken());
        sp.put(KEY_EXPIRES_TIME, token.getExpiresTime());
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        SPrefHelper sp = new SPrefHelper(context, PREF_NAME);
        // Each read builds a fresh token object, filled from whatever is stored.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken(sp.getString(KEY_TOKEN));
        token.setExpiresTime(sp.getLong(KEY_EXPIRES_TIME));
        return token;
    }
}
