package com.zalratec.hailiangxs.bean;

import java.io.Serializable;

/**
 * The common part of the comment and catalogue answers, whose success code is 200 (the comment
 * like in BaseCommentAdapter checks it).
 */
public class Base implements Serializable {
    /**
     * Success here is 200, not BaseBean's 10000; the two kinds of answer must not be mixed.
     */
    public int code;
    public String message;
}
