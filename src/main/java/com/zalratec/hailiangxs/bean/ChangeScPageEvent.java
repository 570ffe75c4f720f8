package com.zalratec.hailiangxs.bean;

/** The bookstore shows the page of this gender. */
public class ChangeScPageEvent {
    /**
     * Index of the gender page to show.
     */
    public final int page;

    public ChangeScPageEvent(int page) {
        this.page = page;
    }
}
