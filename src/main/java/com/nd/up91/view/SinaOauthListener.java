/*
 * Handles the result of a Sina Weibo SSO authorization. A valid session token is kept through
 * AccessTokenKeeper. When token, uid and a positive expiry are all present, the uid and token are
 * saved as third-party user info with source SINA_SOURCE, and the launching LoginActivity or
 * RegisterActivity is told to start third-party login. Cancel and errors only show a toast.
 */
package com.nd.up91.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.up91.android.domain.User;
import com.up91.common.android.helper.L;
import com.up91.common.android.helper.ToastHelper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

/**
 * 新浪微博授权回调
 */
public class SinaOauthListener implements WeiboAuthListener {

    /**
     * Written as the source along with the uid and token; RegisterTask later reads a source back
     * from the saved info when binding.
     */
    public static final int SINA_SOURCE = 10; //第三方类型-sina定义为10
    private Context mContext;

    public SinaOauthListener(Context context) {
        mContext = context;
    }

    @Override
    public void onCancel() {
        ToastHelper.toast(mContext, "退出授权");
    }

    @Override
    public void onComplete(Bundle values) {
        // 读取授权结果
        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        String uid = values.getString("uid");
        L.i(SinaOauthListener.class, expires_in + "  " + uid);

        //创建Oauth2AccessToken对象
        Oauth2AccessToken oauth2AccessToken = new Oauth2AccessToken(token, expires_in);
        if (oauth2AccessToken.isSessionValid()) {
            // 检查类是否被引入
            try {
                Class.forName("com.weibo.sdk.android.api.WeiboAPI");
            } catch (ClassNotFoundException e) {
            }
            // 保存token
            AccessTokenKeeper.keepAccessToken(mContext, oauth2AccessToken);
        }
        // This check is separate from isSessionValid above, so the token can be kept while the
        // login step is skipped. A non-numeric expires_in makes parseInt throw.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(expires_in)
                && Integer.parseInt(expires_in) > 0) {
            // Any context other than the two screens below gets the user info written but no
            // navigation.
            User.UserInfo.write(mContext, uid, token, SINA_SOURCE, true);
            // 通知登陆页面,第三方授权已取得
            if (mContext instanceof LoginActivity) {
                ((LoginActivity) mContext).thirdAccountLogin();
            } else if (mContext instanceof RegisterActivity) {
                ((RegisterActivity) mContext).thirdAccountLogin();
            }
        }
    }

    @Override
    public void onError(WeiboDialogError e) {
        ToastHelper.toast(mContext, e.getMessage());
    }

    @Override
    public void onWeiboException(WeiboException e) {
        ToastHelper.toast(mContext, e.getMessage());
    }
}
