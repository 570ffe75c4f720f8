package com.bytedance.sdk.openadsdk;

import android.view.View;

/** Stand-in for the Pangle ad SDK (not served, an ad service): no ad ever fills. */
public interface TTBannerAd {
    View getBannerView();

    void setSlideIntervalTime(int millis);

    void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback);

    void setBannerInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
