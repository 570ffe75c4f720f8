package com.zalratec.hailiangxs.bean;

/** Download progress (percent) of a font type. */
public class FontDownloadEvent {
    public final String type;
    /**
     * A percentage, from 0 to 100.
     */
    public final int progress;

    public FontDownloadEvent(String type, int progress) {
        this.type = type;
        this.progress = progress;
    }
}
