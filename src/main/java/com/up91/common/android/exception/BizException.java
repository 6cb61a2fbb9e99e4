package com.up91.common.android.exception;

/**
 * A failure the user is told about; code is the server's error code, when it gave one.
 */
public class BizException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final String mCode;

    public BizException() {
        this(null, null);
    }

    public BizException(String message) {
        this(null, message);
    }

    public BizException(String code, String message) {
        super(message);
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
