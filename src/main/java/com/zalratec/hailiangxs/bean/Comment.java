/*
 * Boxed fields default to 0, and star to 5, when absent. sub stays null when the answer has no
 * replies.
 */
package com.zalratec.hailiangxs.bean;

import java.io.Serializable;
import java.util.List;

/** A comment on a book, with its replies. */
public class Comment implements Serializable {
    public Integer id = 0;
    public Integer user_id = 0;
    public String avatar;
    public String nickname;
    public String content;
    public String create_at;
    public Integer agree_num = 0;
    public Integer is_agree = 0;
    public Integer star = 5;
    public List<SubComment> sub;
}
