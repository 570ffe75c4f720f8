package com.zalratec.hailiangxs.bean;

/** Answer of /book/read_reward. */
public class ReadRewardResp extends BaseBean {
}
