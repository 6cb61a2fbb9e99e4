/* Stand-in for the Tencent QQ open API SDK (no registry serves it): its result callback. */
package com.tencent.tauth.http;

public interface Callback {
    void onSuccess(Object obj);

    void onFail(int ret, String msg);
}
