/*
 * One module of a bookstore channel page: its kind, title, right-side link and the blocks it
 * lists.
 */
package com.zalratec.hailiangxs.bean;

import java.io.Serializable;
import java.util.List;

/** A module of a bookstore channel. */
public class ShuChengResult implements Serializable {
    public int type;
    public Integer num_type = 0;
    public String module_name = "";
    public String right_title;
    public int right_type;
    public String statistics_id = "";
    public List<BlockBean> block;
}
