package com.zalratec.hailiangxs.bean;

import java.util.List;

/** A category with a few of its books (category mode 2). */
public class CateTypeBean {
    /**
     * A String here, while CateRankBean's type_id is an int.
     */
    public String type_id;
    public String type_name;
    public String statistics_id = "";
    public List<Books.Book> book_list;
}
