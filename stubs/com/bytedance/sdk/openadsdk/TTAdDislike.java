package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle ad SDK (not served, an ad service): no ad ever fills. */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onCancel();

        void onSelected(int position, String value, boolean enforce);

        void onShow();
    }
}
