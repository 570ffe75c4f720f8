/*
 * A LitePal-persisted record of listening progress that is also Serializable. Each field has a
 * plain getter and setter with no checks. The string fields start as empty strings and the numeric
 * ones as 0, so a new record holds no null text until a setter is given null.
 */
package com.zalratec.hailiangxs.utils.audio;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/** One listening record: how far a chapter of a book was heard. */
public class ListenLogModel extends LitePalSupport implements Serializable {
    private int bookid;
    private int chapterid;
    /**
     * Kept separately from bookid and chapterid; nothing in this class keeps it in step with them.
     */
    private String bookChapterid = "";
    private String progress = "";
    private long curr;
    private String chapterName = "";

    public int getBookid() {
        return bookid;
    }

    public void setBookid(int bookid) {
        this.bookid = bookid;
    }

    public int getChapterid() {
        return chapterid;
    }

    public void setChapterid(int chapterid) {
        this.chapterid = chapterid;
    }

    public String getBookChapterid() {
        return bookChapterid;
    }

    public void setBookChapterid(String bookChapterid) {
        this.bookChapterid = bookChapterid;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public long getCurr() {
        return curr;
    }

    public void setCurr(long curr) {
        this.curr = curr;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }
}
