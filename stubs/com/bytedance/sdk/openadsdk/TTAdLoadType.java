package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle ad SDK (not served, an ad service): no ad ever fills. */
public enum TTAdLoadType {
    LOAD, PRELOAD, UNKNOWN
}
