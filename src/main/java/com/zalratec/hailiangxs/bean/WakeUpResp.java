package com.zalratec.hailiangxs.bean;

/** Answer of /app/shareParamsConfig/open. */
public class WakeUpResp extends BaseBean {
}
