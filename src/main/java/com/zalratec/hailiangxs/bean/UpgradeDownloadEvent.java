package com.zalratec.hailiangxs.bean;

/** Download progress (percent) of the upgrade apk. */
public class UpgradeDownloadEvent {
    /**
     * Percent complete; each step posts a new event.
     */
    public final int progress;

    public UpgradeDownloadEvent(int progress) {
        this.progress = progress;
    }
}
