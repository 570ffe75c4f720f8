package com.zalratec.hailiangxs.bean;

import java.io.Serializable;
import java.util.List;

/** A block of a bookstore module: a type and its books. */
public class BlockBean implements Serializable {
    public int type_id;
    /**
     * 0 when the answer has no rel_id.
     */
    public Integer rel_id = 0;
    public long expire_time;
    public String content;
    public String title;
    /**
     * Null when the answer has no book_list; callers must check before iterating.
     */
    public List<Books.Book> book_list;

    public int getType_id() {
        return type_id;
    }

    public List<Books.Book> getBook_list() {
        return book_list;
    }
}
