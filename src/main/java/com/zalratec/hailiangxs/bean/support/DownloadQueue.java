package com.zalratec.hailiangxs.bean.support;

/** A whole-book download waiting in DownloadBookService's queue; an empty one moves the queue on. */
public class DownloadQueue {
    public int bookId;
    public String url;
    public boolean isCancel;
    public boolean isFinish;

    /**
     * Builds the empty entry that only moves the queue on: bookId 0, url null.
     */
    public DownloadQueue() {
    }

    public DownloadQueue(int bookId, String url) {
        this.bookId = bookId;
        this.url = url;
    }
}
