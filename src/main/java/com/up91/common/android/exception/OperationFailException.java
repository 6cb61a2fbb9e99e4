/*
 * Business failure for a failed operation; without arguments it carries a fixed message.
 */
package com.up91.common.android.exception;

public class OperationFailException extends BizException {
    private static final long serialVersionUID = 1L;

    public OperationFailException() {
        super("操作失败");
    }

    public OperationFailException(String message) {
        super(message);
    }
}
