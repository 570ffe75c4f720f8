package com.zalratec.hailiangxs.bean;

/** Today’s reading time (seconds) from the server. */
public class ReadTimeEvent {
    /**
     * Final, so each new reading time posts a new event.
     */
    public final int today_time;

    public ReadTimeEvent(int today_time) {
        this.today_time = today_time;
    }
}
