package com.zalratec.hailiangxs.bean;

/** A reward video started (true) or ended (false). */
public class RewardVideoEvent {
    /**
     * Immutable; a start and an end each post their own event.
     */
    public final boolean startOrEnd;

    public RewardVideoEvent(boolean startOrEnd) {
        this.startOrEnd = startOrEnd;
    }
}
