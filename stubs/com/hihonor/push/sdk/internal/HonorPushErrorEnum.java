package com.hihonor.push.sdk.internal;

import com.hihonor.push.sdk.common.data.ApiException;

/** Stand-in for the Honor push SDK (not served, a push service): the result codes of push calls. */
public enum HonorPushErrorEnum {
    SUCCESS(0, "success"),
    ERROR_UNKNOWN(8001000, "unknown error"),
    ERROR_INTERNAL_ERROR(8002001, "internal error"),
    ERROR_NOT_INITIALIZED(8002002, "push client not initialized");

    private final int errorCode;
    private final String message;

    HonorPushErrorEnum(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public ApiException toApiException() {
        return new ApiException(errorCode, message);
    }
}
