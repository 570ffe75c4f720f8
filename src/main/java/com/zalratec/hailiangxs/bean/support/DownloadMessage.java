package com.zalratec.hailiangxs.bean.support;

/** The state of a whole-book download, posted for the pages that show it. */
public class DownloadMessage {
    /**
     * Names the book, so a page can ignore messages about other books.
     */
    public int bookId;
    public String message;
    public boolean isComplete;

    public DownloadMessage(int bookId, String message, boolean isComplete) {
        this.bookId = bookId;
        this.message = message;
        this.isComplete = isComplete;
    }
}
