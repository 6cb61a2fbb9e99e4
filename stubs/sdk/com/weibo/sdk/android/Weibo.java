/*
 * Stand-in for the Sina Weibo SDK (no registry serves it). Weibo sign-in is not rebuilt: SsoHandler
 * grants a fresh token to the account the user types, and StatusesAPI answers from those grants.
 */
package com.weibo.sdk.android;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Weibo {
    private static Weibo sInstance;
    private static final Map<String, String> sAccounts = new ConcurrentHashMap<String, String>();
    private final String mAppKey;
    private final String mRedirectUrl;

    private Weibo(String appKey, String redirectUrl) {
        mAppKey = appKey;
        mRedirectUrl = redirectUrl;
    }

    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (sInstance == null || !sInstance.mAppKey.equals(appKey) || !sInstance.mRedirectUrl.equals(redirectUrl)) {
            sInstance = new Weibo(appKey, redirectUrl);
        }
        return sInstance;
    }

    public static void grant(String accessToken, String account) {
        sAccounts.put(accessToken, account);
    }

    public static String accountOf(String accessToken) {
        return accessToken == null ? null : sAccounts.get(accessToken);
    }
}
