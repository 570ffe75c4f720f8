/*
 * Parsed answer of the recharge product list, where each ProductBean is one product offered for
 * sale.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/** Answer of /recharge/product_list: coin and VIP products. */
public class ProductResp extends BaseBean {
    public List<ProductBean> result;

    public static class ProductBean {
        public Integer product_id = 0;
        public String product_name = "";
        public String product_desc;
        public String amount;
        public String gift_amount;
        public float price;
        /**
         * Starts as the string "0", and product_name and show_type start as empty strings, so
         * these read as non-null until filled.
         */
        public String coupons_price = "0";
        public String show_type = "";
        public int is_select;
        public int is_renew;
    }
}
