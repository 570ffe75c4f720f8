/*
 * Recommendation answer; getResult is null when result is missing, and getBook_rel_list is null
 * when the list is missing.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/** Answer of recommend/book_list: books related to one book. */
public class BookRecommendResp extends BaseBean {
    public BookRecommendBean result;

    public BookRecommendBean getResult() {
        return result;
    }

    public static class BookRecommendBean {
        public List<Books.Book> book_rel_list;

        public List<Books.Book> getBook_rel_list() {
            return book_rel_list;
        }
    }
}
