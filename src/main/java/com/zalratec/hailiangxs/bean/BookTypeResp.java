package com.zalratec.hailiangxs.bean;

import java.util.List;

/** Answer of /book/types: one category’s (or rank’s) books. */
public class BookTypeResp extends BaseBean {
    public BookTypeBean result;

    public static class BookTypeBean {
        /**
         * Carried with the list so its statistics can be reported.
         */
        public String statistics_id;
        public List<Books.Book> book_list;
    }
}
