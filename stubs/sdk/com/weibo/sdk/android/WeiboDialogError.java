/* Stand-in for the Sina Weibo SDK (no registry serves it): a sign-in page error. */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
    private static final long serialVersionUID = 1L;

    public WeiboDialogError(String message) {
        super(message);
    }
}
