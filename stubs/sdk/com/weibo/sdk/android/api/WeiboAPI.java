/* Stand-in for the Sina Weibo SDK (no registry serves it): the base of its API calls. */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;

public abstract class WeiboAPI {
    protected final Oauth2AccessToken mAccessToken;

    public WeiboAPI(Oauth2AccessToken accessToken) {
        mAccessToken = accessToken;
    }
}
