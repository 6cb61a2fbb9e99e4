/*
 * Stand-in for the Tencent QQ open API SDK (no registry serves it). QQ sign-in is not rebuilt:
 * TAuthView grants a fresh token to the account the user types, and these calls answer from those
 * grants, so a token never granted here fails.
 */
package com.tencent.tauth;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TencentOpenAPI {
    private static final int RET_TOKEN_INVALID = 100016;
    private static final Map<String, String> sAccounts = new ConcurrentHashMap<String, String>();

    static void grant(String accessToken, String account) {
        sAccounts.put(accessToken, account);
    }

    public static void openid(String accessToken, Callback callback) {
        String account = sAccounts.get(accessToken);
        if (account == null) {
            callback.onFail(RET_TOKEN_INVALID, "access token is invalid");
        } else {
            callback.onSuccess(new OpenId("qq-" + account));
        }
    }

    public static void userInfo(String accessToken, String appKey, String openId, Callback callback) {
        String account = sAccounts.get(accessToken);
        if (account == null || !openId.equals("qq-" + account)) {
            callback.onFail(RET_TOKEN_INVALID, "access token is invalid");
        } else {
            callback.onSuccess("nickname:" + account + "\nfigureurl:");
        }
    }
}
