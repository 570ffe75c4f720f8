package com.zalratec.hailiangxs.bean;

/** Answer of /redeem/c_code: what a gift code gave. */
public class GiftConvertResp extends BaseBean {
    public GiftBean result;

    public static class GiftBean {
        public String name;
        /**
         * The number of coins the code granted.
         */
        public int coin;
    }
}
