package com.zalratec.hailiangxs.bean;

import java.util.List;

/** Answer of /recharge/type_list: the pay types (1 WeChat, 11 Alipay). */
public class PayTypeResp extends BaseBean {
    public List<PayTypeBean> result;

    public static class PayTypeBean {
        public int recharge_type;
        public int status;
        /**
         * Defaults to empty, so an unset name reads as empty, not null.
         */
        public String channel_name = "";
    }
}
