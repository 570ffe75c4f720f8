package com.zalratec.hailiangxs.bean;

/** A book finished (or failed) caching. */
public class ChapterCacheEvent {
    /**
     * Identifies the book by its name, not by its id.
     */
    public final String bookName;
    public final boolean success;

    public ChapterCacheEvent(String bookName, boolean success) {
        this.bookName = bookName;
        this.success = success;
    }
}
