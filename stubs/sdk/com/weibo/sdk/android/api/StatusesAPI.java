/*
 * Stand-in for the Sina Weibo SDK (no registry serves it): answers the nickname call from the
 * accounts that SsoHandler granted tokens to, as the JSON the SDK gives ({"screen_name": ...}).
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusesAPI extends WeiboAPI {
    public StatusesAPI(Oauth2AccessToken accessToken) {
        super(accessToken);
    }

    public void getNickName(String accessToken, String uid, RequestListener listener) {
        String account = Weibo.accountOf(accessToken);
        if (account == null || !account.equals(uid)) {
            listener.onError(new WeiboException("invalid_access_token"));
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("id", uid).put("screen_name", account).toString());
        } catch (JSONException e) {
            listener.onError(new WeiboException(e.getMessage()));
        }
    }
}
