package com.zalratec.hailiangxs.bean;

import java.io.Serializable;

/** A bookstore channel. */
public class ChannelBean implements Serializable {
    public int channel_id;
    public String channel_name;
    /**
     * Defaults to "" so it is non-null when the answer omits it.
     */
    public String statistics_id = "";
}
