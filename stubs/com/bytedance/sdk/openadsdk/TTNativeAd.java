package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Stand-in for the Pangle ad SDK (not served, an ad service): no ad ever fills. */
public interface TTNativeAd {
    String getTitle();

    String getDescription();

    List<TTImage> getImageList();

    Bitmap getAdLogo();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
