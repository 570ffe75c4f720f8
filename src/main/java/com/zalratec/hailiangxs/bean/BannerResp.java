package com.zalratec.hailiangxs.bean;

/** Answer of /banner/index. */
public class BannerResp extends BaseBean {
}
