package com.zalratec.hailiangxs.bean;

import java.io.Serializable;

/** The login answer: the token and whether it is a device login (is_device 1) or an account. */
public class LoginBean implements Serializable {
    public String token;
    /**
     * Defaults to 1, a device login, until an answer sets it.
     */
    public Integer is_device = 1;
    public Integer is_register = 0;
    public Long uid = 0L;
}
