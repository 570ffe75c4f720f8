/*
 * Parsed answer of the pay-order list, with one PayOrderBean per order.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/** Answer of /pay/order_list: the user’s pay orders. */
public class PayOrderResp extends BaseBean {
    public List<PayOrderBean> result;

    public static class PayOrderBean {
        public String product_name;
        public String create_time;
        /**
         * Amount and gift amount arrive as strings, so any arithmetic must parse them first.
         */
        public String amount;
        public String gift_amount;
        public int status;
    }
}
