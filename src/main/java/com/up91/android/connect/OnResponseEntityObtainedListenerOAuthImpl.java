package com.up91.android.connect;

import com.up91.common.android.connect.OAuthBaseAdapter;
import com.up91.common.android.connect.UpOAuthHttpClientHelper;

/**
 * When the server answers that the access token has expired, renews it through the adapter, so
 * that the call is sent again with the renewed token.
 */
public class OnResponseEntityObtainedListenerOAuthImpl implements UpOAuthHttpClientHelper.OnResponseEntityObtainedListener {
    static final int STATUS_UNAUTHORIZED = 401;
    static final String CODE_TOKEN_EXPIRED = "token_expired";
    private OAuthBaseAdapter mOAuthAdapter;

    public void setOAuthAdapter(OAuthBaseAdapter oAuthAdapter) {
        mOAuthAdapter = oAuthAdapter;
    }

    @Override
    public boolean onResponseEntityObtained(int statusCode, String body) {
        return statusCode == STATUS_UNAUTHORIZED && body != null && body.contains(CODE_TOKEN_EXPIRED)
                && mOAuthAdapter != null && mOAuthAdapter.renewal();
    }
}
