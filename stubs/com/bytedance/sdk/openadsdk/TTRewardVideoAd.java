package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** Stand-in for the Pangle ad SDK (not served, an ad service): no ad ever fills. */
public interface TTRewardVideoAd {
    void showRewardVideoAd(Activity activity);
}
