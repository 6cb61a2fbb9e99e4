package com.up91.common.android.connect;

/**
 * Obtains, keeps and renews the access token that UpOAuthHttpClientHelper signs each call with.
 * Subclasses say how to authorize and renew against their server.
 */
public abstract class OAuthBaseAdapter {
    private final UpHttpClientHelper mUpHttpClientHelper;
    private String mAccessToken;
    private boolean mRenewing;

    public OAuthBaseAdapter(UpHttpClientHelper upHttpClientHelper) {
        mUpHttpClientHelper = upHttpClientHelper;
    }

    protected UpHttpClientHelper getUpHttpClientHelper() {
        return mUpHttpClientHelper;
    }

    /** The name under which the token is sent with each call. */
    protected abstract String getAccessTokenFieldName();

    protected abstract String onAuthorize();

    protected abstract boolean onRenewAccessToken(String accessToken);

    public String getAccessToken() {
        return mAccessToken;
    }

    public String authorize() {
        mAccessToken = onAuthorize();
        return mAccessToken;
    }

    public void unauthorize() {
        mAccessToken = null;
    }

    /**
     * Renews the kept token once; a renewal asked for while one runs, or without a token, fails.
     */
    public synchronized boolean renewal() {
        if (mRenewing || mAccessToken == null) {
            return false;
        }
        mRenewing = true;
        try {
            return onRenewAccessToken(mAccessToken);
        } finally {
            mRenewing = false;
        }
    }
}
