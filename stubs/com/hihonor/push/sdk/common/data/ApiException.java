package com.hihonor.push.sdk.common.data;

/** Stand-in for the Honor push SDK (not served, a push service): a push call that failed, with its code. */
public class ApiException extends Exception {
    private final int errorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
