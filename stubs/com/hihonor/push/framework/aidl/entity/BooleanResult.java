package com.hihonor.push.framework.aidl.entity;

/** Stand-in for the Honor push SDK (not served, a push service): a yes/no answer of the push service. */
public class BooleanResult {
    private final boolean status;

    public BooleanResult(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }
}
