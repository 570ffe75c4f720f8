package com.zalratec.hailiangxs.bean;

import java.util.List;

/** Answer of /user/bankroll_history: the points earned (user_type 1) or spent (2), a page at a time. */
public class WalletRecordResp extends BaseBean {
    public List<WalletRecord> result;

    public static class WalletRecord {
        public String title;
        public String create_time;
        /**
         * One record of the page; amount is a whole number of points.
         */
        public int amount;
    }
}
