/*
 * Holds the app's single OAuth-aware HTTP client and sets it up. UPServer.init() creates the
 * instance, and until then getServer returns null. The constructor installs the header and
 * response listeners and a 15-second connect timeout. Each authorize overload builds a password or
 * third-party adapter and hands the same adapter to the response listener and to the base helper
 * before running its authorize.
 */
package com.up91.android.connect;

import com.up91.android.domain.Course;
import com.up91.android.domain.config.Config;
import com.up91.common.android.connect.OAuthBaseAdapter;
import com.up91.common.android.connect.UpOAuthHttpClientHelper;

public class UPServer extends UpOAuthHttpClientHelper {
    private static UPServer sUPServer;
    /**
     * Kept in fields so the same listener objects stay installed for the life of the instance.
     */
    private OnHandleHeaderParamsListenerImpl mOnHandleHeaderParamsListenerImpl = new OnHandleHeaderParamsListenerImpl();
    private OnResponseEntityObtainedListenerOAuthImpl mOnResponseEntityObtainedListenerImpl = new OnResponseEntityObtainedListenerOAuthImpl();

    public static void init() {
        sUPServer = new UPServer();
    }

    public static UPServer getServer() {
        return sUPServer;
    }

    public UPServer() {
        setOnHandleHeaderParamsListener(mOnHandleHeaderParamsListenerImpl);
        setOnResponseEntityObtainedListener(mOnResponseEntityObtainedListenerImpl);
        // 15 * 1000 ms, a 15-second connect timeout.
        setDefaultConnTimeout(15 * 1000);
    }

    @Override
    protected String getApiUrl(String command) {
        // Fills the command's format placeholder with the current course id: with course 42,
        // "/course/%d/list" becomes Config.API_URL + "/course/42/list". A command with no
        // placeholder is appended unchanged, since String.format ignores extra arguments.
        return Config.API_URL + String.format(command, Course.getCurrID());
    }

    public String authorize(String username, String password) {
        OAuthAdapter oAuthAdapter = new OAuthAdapter(this, username, password);
        // The response listener is given the new adapter before the base init and authorize run,
        // so both use the same adapter.
        mOnResponseEntityObtainedListenerImpl.setOAuthAdapter(oAuthAdapter);
        init(oAuthAdapter);
        return getOAuthAdapter().authorize();
    }

    public String authorize(int source, String userKey, String accessToken) {
        OauthThirdAdapter oauthThirdAdapter = new OauthThirdAdapter(this, source, userKey, accessToken);
        mOnResponseEntityObtainedListenerImpl.setOAuthAdapter(oauthThirdAdapter);
        init(oauthThirdAdapter);
        return getOAuthAdapter().authorize();
    }

    /**
     * Does nothing when no adapter has been installed yet by an authorize call.
     */
    public void unauthorize() {
        OAuthBaseAdapter oAuthAdapter = getOAuthAdapter();
        if (oAuthAdapter != null) {
            oAuthAdapter.unauthorize();
        }
    }
}
