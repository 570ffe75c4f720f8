package com.zalratec.hailiangxs.bean;

/** Answer of /pay/buy: the order, encrypted in contents. */
public class BuyResp extends BaseBean {
    public BuyBean result;

    public static class BuyBean {
        /**
         * Kept encrypted here; whoever consumes the order decodes it.
         */
        public String contents;
    }
}
