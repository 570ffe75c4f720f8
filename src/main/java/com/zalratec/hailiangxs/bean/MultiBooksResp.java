package com.zalratec.hailiangxs.bean;

import java.util.List;

/** A list of books: /novel/recommend and /book/types_change. */
public class MultiBooksResp extends BaseBean {
    /**
     * One shape for both endpoints; stays null when no list arrives.
     */
    public List<Books.Book> result;
}
