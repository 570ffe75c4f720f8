package com.zalratec.hailiangxs.bean;

/** Answer of /user/share_coin and /task/receive. */
public class ShareResp extends BaseBean {
}
