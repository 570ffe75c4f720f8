/*
 * Chapter answer that links to its neighbours through next_id and pre_id and carries pricing and
 * payment state; getters expose the name and price fields.
 */
package com.zalratec.hailiangxs.bean;

import java.io.Serializable;

/** One chapter’s content answer (for audio books, content is the audio URL). */
public class BookChapterBean implements Serializable {
    public int id;
    /**
     * Defaults to "" so getName is non-null when the field is absent.
     */
    public String name = "";
    public String content;
    public int next_id;
    public int pre_id;
    public int pay_status;
    public int price;
    public int orig_price;
    public int pay_type;

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getOrig_price() {
        return orig_price;
    }

    public int getPay_status() {
        return pay_status;
    }
}
