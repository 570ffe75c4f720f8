/*
 * Parsed answer of the shake gift call, where result describes the gift: its type, coins, name,
 * product, price and validity text.
 */
package com.zalratec.hailiangxs.bean;

import java.io.Serializable;

/** Answer of activity/get_gift: what a shake gave. */
public class ShakeResp extends BaseBean {
    public ShakeBean result;

    public static class ShakeBean implements Serializable {
        /**
         * Boxed but starts at 0, so it unboxes to 0 while unfilled.
         */
        public Integer type = 0;
        public String coin;
        public String name;
        public int product_type;
        public String num;
        public float price;
        public int using_price;
        public String preiod_validity;
        public String content;
    }
}
