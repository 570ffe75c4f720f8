package com.zalratec.hailiangxs.bean;

/** A chapter of a book changed its state. */
public class ChangeCatalogStatusEvent {
    public final int bookId;
    public final int chapter;
    /**
     * The status is passed as given; the receivers interpret it.
     */
    public final int status;

    public ChangeCatalogStatusEvent(int bookId, int chapter, int status) {
        this.bookId = bookId;
        this.chapter = chapter;
        this.status = status;
    }
}
