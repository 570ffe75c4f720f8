package com.zalratec.hailiangxs.bean;

import java.util.List;

/** Answer of /book/city_channel_detail: a channel’s modules. */
public class ShuChengResp extends BaseBean {
    /**
     * Each entry is one module of the channel, in the answer's order.
     */
    public List<ShuChengResult> result;
}
