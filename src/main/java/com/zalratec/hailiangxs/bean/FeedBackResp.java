/*
 * Paged feedback: list holds the entries and total_page gives the page count.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/** Answer of /public/feedback_list: the user’s feedback and the replies. */
public class FeedBackResp extends BaseBean {
    public FeedBackResult result;

    public static class FeedBackResult {
        public List<FeedBackBean> list;
        /**
         * Defaults to 1, so an answer without a page count is treated as a single page.
         */
        public Integer total_page = 1;

        public static class FeedBackBean {
            public String content;
            /**
             * Timestamps are boxed Integers that read 0 when absent.
             */
            public Integer create_at = 0;
            public String reply;
            public Integer reply_at = 0;
            public String user_avatar;
            public String service_avatar;
        }
    }
}
