/*
 * Maps each named status to its numeric SIP code, which getCode returns.
 */
package com.rendator.sdk;

/**
 * SIP response status codes the SDK classes answer with.
 */
public enum StatusCode {
    STATUS_200_OK(200),
    STATUS_486_BUSY(486);

    private final int code;

    StatusCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
