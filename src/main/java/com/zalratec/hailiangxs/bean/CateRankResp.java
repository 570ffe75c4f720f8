package com.zalratec.hailiangxs.bean;

import java.util.List;

/** Answer of /book/ranks: the categories or ranks of a gender. */
public class CateRankResp extends BaseBean {
    public List<CateRankBean> result;

    public static class CateRankBean {
        public int type_id;
        public String type_name;
        /**
         * "" when the answer has no statistics_id.
         */
        public String statistics_id = "";
    }
}
