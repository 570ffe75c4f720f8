package com.zalratec.hailiangxs.bean;

/** Answer of /user/binding_list. */
public class BindingListResp extends BaseBean {
}
