package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle ad SDK (not served, an ad service): no ad ever fills. */
public class TTImage {
    private final String imageUrl;

    public TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
