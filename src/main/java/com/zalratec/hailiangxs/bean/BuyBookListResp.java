/*
 * Purchased audio books, each with display fields and its chapter count.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/** Answer of /consume/order_voice_list: the audio books the user bought. */
public class BuyBookListResp extends BaseBean {
    public List<BuyBookBean> result;

    public static class BuyBookBean {
        public int book_id;
        /**
         * A long, unlike book_id, matching Books.Book.book_from_id.
         */
        public long book_from_id;
        public String book_cover;
        public String book_name;
        public String book_brief;
        public String author_name;
        public int chapter_num;
    }
}
