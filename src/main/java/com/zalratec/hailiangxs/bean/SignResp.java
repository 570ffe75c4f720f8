/*
 * Parsed sign-in status: whether the user has signed and how many days are signed.
 */
package com.zalratec.hailiangxs.bean;

import java.io.Serializable;

/** Answer of /sign/sign_status. */
public class SignResp extends BaseBean {
    public SignBean result;

    public static class SignBean implements Serializable {
        public int is_sign;
        public int sign_days;
    }
}
