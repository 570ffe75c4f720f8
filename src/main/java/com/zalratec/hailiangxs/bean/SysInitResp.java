package com.zalratec.hailiangxs.bean;

/** Answer of /public/sys_init. */
public class SysInitResp extends BaseBean {
    /**
     * Stays null unless the answer carries the configuration.
     */
    public SysInitBean result;
}
