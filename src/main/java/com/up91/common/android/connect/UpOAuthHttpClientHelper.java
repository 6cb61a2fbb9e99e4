package com.up91.common.android.connect;

/**
 * An UpHttpClientHelper for an OAuth server: each call gets the header params the listener adds
 * and, once an adapter holds a token, that token under the adapter's field name. A failed response
 * goes to the response listener first; when it answers true (say, the token was renewed), the call
 * is signed again and sent once more.
 */
public class UpOAuthHttpClientHelper extends UpHttpClientHelper {
    public interface OnHandleHeaderParamsListener {
        void onHandleHeaderParams(Params headerParams);
    }

    public interface OnResponseEntityObtainedListener {
        /** @return true when the call should be sent again */
        boolean onResponseEntityObtained(int statusCode, String body);
    }

    private OAuthBaseAdapter mOAuthAdapter;
    private OnHandleHeaderParamsListener mOnHandleHeaderParamsListener;
    private OnResponseEntityObtainedListener mOnResponseEntityObtainedListener;

    public void init(OAuthBaseAdapter oAuthAdapter) {
        mOAuthAdapter = oAuthAdapter;
    }

    public OAuthBaseAdapter getOAuthAdapter() {
        return mOAuthAdapter;
    }

    public void setOnHandleHeaderParamsListener(OnHandleHeaderParamsListener listener) {
        mOnHandleHeaderParamsListener = listener;
    }

    public void setOnResponseEntityObtainedListener(OnResponseEntityObtainedListener listener) {
        mOnResponseEntityObtainedListener = listener;
    }

    /** The full address of a command. */
    protected String getApiUrl(String command) {
        return command;
    }

    public String doPost(String command, Params params) {
        return doPost(command, params, null);
    }

    public String doPost(String command, Params params, Params headerParams) {
        return doRequest(Verb.POST, getApiUrl(command), params, headerParams);
    }

    @Override
    public String doRequest(Verb verb, String url, Params params, Params headerParams) {
        Response response = execute(verb, url, params, sign(headerParams));
        if (response.code >= 400 && mOnResponseEntityObtainedListener != null
                && mOnResponseEntityObtainedListener.onResponseEntityObtained(response.code, response.body)) {
            response = execute(verb, url, params, sign(headerParams));
        }
        return checkResponse(response);
    }

    private Params sign(Params headerParams) {
        Params headers = headerParams == null ? new Params() : new Params(headerParams);
        if (mOnHandleHeaderParamsListener != null) {
            mOnHandleHeaderParamsListener.onHandleHeaderParams(headers);
        }
        if (mOAuthAdapter != null && mOAuthAdapter.getAccessToken() != null) {
            headers.put(mOAuthAdapter.getAccessTokenFieldName(), mOAuthAdapter.getAccessToken());
        }
        return headers;
    }
}
