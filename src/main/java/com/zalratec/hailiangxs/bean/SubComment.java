/*
 * One reply under a comment: its writer, the name it answers, its text and its time.
 */
package com.zalratec.hailiangxs.bean;

import java.io.Serializable;

/** A reply to a comment. */
public class SubComment implements Serializable {
    /**
     * Boxed ids start at 0 instead of null.
     */
    public Integer id = 0;
    public Integer user_id = 0;
    public String nickname;
    public String be_nickname;
    public String content;
    public String create_at;
}
