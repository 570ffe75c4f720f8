package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Pangle ad SDK (not served, an ad service): no ad ever fills. */
public final class TTAdSdk {
    /** The SDK's error code for a request that no ad filled. */
    public static final int NO_FILL = 20001;
    private static final String NO_FILL_MESSAGE = "no ad filled";

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return NATIVE;
        }

        // Does nothing in this stub; the SDK's call may ask the user for the permissions it uses.
        @Override
        public void requestPermissionIfNecessary(Context context) {
        }
    };

    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final TTAdNative NATIVE = new TTAdNative() {
        @Override
        public void loadBannerAd(AdSlot slot, BannerAdListener listener) {
            later(() -> listener.onError(NO_FILL, NO_FILL_MESSAGE));
        }

        @Override
        public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            later(() -> listener.onError(NO_FILL, NO_FILL_MESSAGE));
        }

        @Override
        public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            later(() -> listener.onError(NO_FILL, NO_FILL_MESSAGE));
        }

        @Override
        public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
            later(() -> listener.onError(NO_FILL, NO_FILL_MESSAGE));
        }

        @Override
        public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
            later(() -> listener.onError(NO_FILL, NO_FILL_MESSAGE));
        }
    };
}
