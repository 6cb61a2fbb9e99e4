/* Stand-in for the Tencent QQ open API SDK (no registry serves it): the open id of an account. */
package com.tencent.tauth.bean;

public class OpenId {
    private final String mOpenId;

    public OpenId(String openId) {
        mOpenId = openId;
    }

    public String getOpenId() {
        return mOpenId;
    }
}
