package com.zalratec.hailiangxs.bean.support;

/** The comments of a book changed. */
public class RefreshCommentEvent {
    /**
     * Lets a page ignore changes to other books' comments.
     */
    public final int bookId;

    public RefreshCommentEvent(int bookId) {
        this.bookId = bookId;
    }
}
