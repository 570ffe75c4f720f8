package com.zalratec.hailiangxs.bean;

/** Answer of /pay/alipay_cycle_unsign. */
public class UnZhifubaoResp extends BaseBean {
}
