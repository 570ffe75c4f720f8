/*
 * Parsed list of limited-time free books, as Books.Book entries.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/** Answer of book/limit_free_list. */
public class VipFreeResp extends BaseBean {
    public List<Books.Book> result;
}
