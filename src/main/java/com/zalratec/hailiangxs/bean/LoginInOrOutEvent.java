/*
 * Immutable holder of a single boolean, set once in the constructor and never changed afterwards.
 */
package com.zalratec.hailiangxs.bean;

//登入或登出
public final class LoginInOrOutEvent {
    private final boolean isLogin;

    public LoginInOrOutEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public final boolean isLogin() {
        return this.isLogin;
    }

}
