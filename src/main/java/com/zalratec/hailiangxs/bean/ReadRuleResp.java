package com.zalratec.hailiangxs.bean;

/** Answer of /book/read_rule. */
public class ReadRuleResp extends BaseBean {
}
