package com.zalratec.hailiangxs.bean;

/** Answer of /public/login. */
public class LoginResp extends BaseBean {
    /**
     * Stays null unless the answer carries a login result.
     */
    public LoginBean result;
}
