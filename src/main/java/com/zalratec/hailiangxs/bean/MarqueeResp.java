package com.zalratec.hailiangxs.bean;

/** Answer of /book/lamp. */
public class MarqueeResp extends BaseBean {
}
