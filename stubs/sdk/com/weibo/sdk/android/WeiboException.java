/* Stand-in for the Sina Weibo SDK (no registry serves it): an error of a Weibo call. */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
    private static final long serialVersionUID = 1L;

    public WeiboException(String message) {
        super(message);
    }
}
