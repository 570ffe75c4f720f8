package com.hihonor.push.framework.aidl.entity;

/** Stand-in for the Honor push SDK (not served, a push service): who sends a request to the push service. */
public class RequestHeader {
    public String packageName;
}
