package com.zalratec.hailiangxs.bean;

import java.util.List;

/** Answer of /book/types_yunpeng_ios: the boys’ and girls’ categories. */
public class CateMode2Resp extends BaseBean {
    public CateMode2Bean result;

    public static class CateMode2Bean {
        /**
         * Either list is null when the answer lacks it.
         */
        public List<CateTypeBean> male;
        public List<CateTypeBean> female;
    }
}
