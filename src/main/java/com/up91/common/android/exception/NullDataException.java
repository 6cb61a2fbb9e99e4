/*
 * Business failure for absent data; the no-argument form uses a fixed message.
 */
package com.up91.common.android.exception;

public class NullDataException extends BizException {
    private static final long serialVersionUID = 1L;

    public NullDataException() {
        super("数据为空");
    }

    public NullDataException(String message) {
        super(message);
    }
}
