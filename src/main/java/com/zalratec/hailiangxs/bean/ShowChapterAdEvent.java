package com.zalratec.hailiangxs.bean;

/** Whether the reader shows the chapter ad. */
public class ShowChapterAdEvent {
    /**
     * An int flag passed on as given, not a boolean.
     */
    public final int show;

    public ShowChapterAdEvent(int show) {
        this.show = show;
    }
}
