package com.zalratec.hailiangxs.bean;

import java.util.List;

/** The user’s bookstore channels changed. */
public class UpdateTabEvent {
    /**
     * Holds the caller's list, not a copy; changing it later changes the event.
     */
    public final List<ChannelBean> list;

    public UpdateTabEvent(List<ChannelBean> list) {
        this.list = list;
    }
}
