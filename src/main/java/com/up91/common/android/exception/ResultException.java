/*
 * Business failure for bad returned data; without arguments it carries a fixed message.
 */
package com.up91.common.android.exception;

public class ResultException extends BizException {
    private static final long serialVersionUID = 1L;

    public ResultException() {
        super("返回数据有误");
    }

    public ResultException(String message) {
        super(message);
    }
}
