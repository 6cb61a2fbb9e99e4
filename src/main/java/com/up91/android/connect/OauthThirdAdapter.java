/*
 * Logs a user in with a third-party account and renews that session, as OAuthBaseAdapter hooks.
 * onAuthorize posts the source, user key and third-party access token, with client id, secret and
 * platCode, to the third_accesstoken endpoint. It parses the reply the same way as the password
 * adapter: the token must be non-empty, and a non-zero userId becomes the current User. Unlike
 * that adapter, the authorize request sends no header params. Renewal names the user through the
 * current User, so a User must already be bound.
 */
package com.up91.android.connect;

import android.text.TextUtils;

import com.up91.android.domain.User;
import com.up91.android.domain.config.Config;
import com.up91.common.android.connect.OAuthBaseAdapter;
import com.up91.common.android.connect.Params;
import com.up91.common.android.connect.UpHttpClientHelper;
import com.up91.common.android.connect.Verb;
import com.up91.common.android.exception.NullDataException;

import org.json.JSONException;
import org.json.JSONObject;

public class OauthThirdAdapter extends OAuthBaseAdapter {
    private static final int CLIENT_ID = 1;
    /**
     * The third-party provider code, sent as source; the constructor takes it as given.
     */
    private int mSource;
    private String mUserKey;
    private String mAccessToken;

    public OauthThirdAdapter(UpHttpClientHelper upHttpClientHelper, int source, String userKey, String accessToken) {
        super(upHttpClientHelper);
        mSource = source;
        mUserKey = userKey;
        mAccessToken = accessToken;
    }

    @Override
    protected String getAccessTokenFieldName() {
        return "accessToken";
    }

    @Override
    protected boolean onRenewAccessToken(String accessToken) {
        boolean isSucc = false;

        Params headerParams = new Params();
        headerParams.put("Category", HeaderParams.Category.login);
        headerParams.put("Action", HeaderParams.Action._continue);
        // User.getUser() must not be null here, or this line throws before any request is sent.
        headerParams.put("value", User.getUser().getUserName());

        String json = getUpHttpClientHelper().doRequest(Verb.POST, Config.RAW_API + "/oauth2/renewal", null, headerParams);
        try {
            JSONObject jObj = new JSONObject(json);
            // Any exception leaves isSucc false, so a malformed reply reads as a failed renewal.
            isSucc = jObj.getBoolean("Result");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSucc;
    }

    @Override
    protected String onAuthorize() {
        Params params = new Params();
        params.put("client_id", CLIENT_ID);
        params.put("client_secret", Config.CONSUMER_SECRET);
        params.put("grant_type", "password");
        params.put("source", mSource);
        params.put("userKey", mUserKey);
        params.put("accessToken", mAccessToken);
        params.put("platCode", Config.ORIGIN);

        // Uses the overload without header params, so this login is not tagged with a category or
        // action.
        String json = getUpHttpClientHelper().doRequest(Verb.POST, Config.RAW_API + "/oauth2/third_accesstoken", params);

        // Starts as null so that a parse failure or missing access_token falls through to the
        // emptiness check below.
        String accessToken = null;
        try {
            JSONObject jObj = new JSONObject(json);
            accessToken = jObj.getString("access_token");
            // 绑定用户 Id
            long userId = jObj.optLong("userId");
            // optLong returns 0 when userId is missing; only a non-zero id replaces the current
            // User.
            if (userId != 0) {
                User user = new User();
                user.setUserId(userId);
                User.setUser(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns only a non-empty token; anything else raises NullDataException.
        if (TextUtils.isEmpty(accessToken)) {
            throw new NullDataException();
        }
        return accessToken;
    }
}
