package com.zalratec.hailiangxs.bean;

import java.io.Serializable;

/** One row of the reading history table (state_local: 0 kept, 1 pending sync, 2 deleted). */
public class History implements Serializable {
    /**
     * Ids default to 0, so a row without ids reads as 0.
     */
    public Integer book_id = 0;
    public Integer source_id = 0;
    public String book_name;
    public String author;
    public String cover;
    public String cate_name;
    public Integer cate_id = 0;
    public String intro;
    public String chapter_new_name;
    public int state;
    public int is_recommend;
    public long book_from_id;
    public long read_time;
    /**
     * 2 marks a row as deleted locally while it is still stored.
     */
    public int state_local;
}
