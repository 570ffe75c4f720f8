package com.zalratec.hailiangxs.bean;

/** Answer of /user/binding. */
public class BindingResp extends BaseBean {
}
