package com.zalratec.hailiangxs.bean;

/** A feedback flag (5: feedback replied) turned on or off. */
public class FeedBackFlagEvent {
    /**
     * For example, 5 means a reply to feedback.
     */
    public final int flag;
    public final boolean show;

    public FeedBackFlagEvent(int flag, boolean show) {
        this.flag = flag;
        this.show = show;
    }
}
