package com.zalratec.hailiangxs.bean;

import java.io.Serializable;

/**
 * The common part of every server answer: code 10000 is success (AppInfo.isSuccessCode), 10009 a
 * failed token (CallbackSubscriber).
 */
public class BaseBean implements Serializable {
    public int code;
    public String message;

    @Override
    public String toString() {
        // Shows only code and message, never a subclass's result.
        return "BaseBean{code=" + code + ", message='" + message + "'}";
    }
}
