package com.zalratec.hailiangxs.bean;

/** Answer of /book/profit_list. */
public class ProfitListResp extends BaseBean {
}
