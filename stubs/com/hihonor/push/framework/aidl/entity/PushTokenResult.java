package com.hihonor.push.framework.aidl.entity;

/** Stand-in for the Honor push SDK (not served, a push service): the push service's answer to a token request. */
public class PushTokenResult {
    private final String pushToken;

    public PushTokenResult(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getPushToken() {
        return pushToken;
    }
}
