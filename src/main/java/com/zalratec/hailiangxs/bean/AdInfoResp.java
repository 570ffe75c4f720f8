/*
 * Ads grouped by position name, each position holding a list of AdBean entries.
 */
package com.zalratec.hailiangxs.bean;

import java.io.Serializable;
import java.util.List;

/** Answer of /ads/list_info: the ads of each position. */
public class AdInfoResp extends BaseBean {
    public java.util.Map<String, List<AdBean>> result;

    public static class AdBean implements Serializable {
        /**
         * Keeps -1 when the answer omits num, so a missing count differs from 0.
         */
        public int num = -1;
        public int sdk_id;
        public String redirect_type;
        public String redirect_url;
        public String market_code;
        public String sdk_type;
        public int book_id;
        public String describe;
        /**
         * Starts as "" so pic_url is non-null when the answer omits it.
         */
        public String pic_url = "";
    }
}
