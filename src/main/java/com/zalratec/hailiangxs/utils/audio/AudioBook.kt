package com.zalratec.hailiangxs.utils.audio

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

class AudioBook : LitePalSupport() {
    var updateTime: Long = 0
    /** The book's id, stored in the bookID column that the queries read. */
    var bookID: Int = 0
    /**
     * Fields marked ignore are kept only in memory and never stored by LitePal.
     */
    @Column(ignore = true) var status: Int = 0
    var title: String = ""
    var author: String = ""
    var intro: String = ""
    var coverUrl: String = ""
    /**
     * Tags and chapters must be filled again after a book is read from the database.
     */
    @Column(ignore = true) val tags: ArrayList<String> = ArrayList()
    @Column(ignore = true) var lastChapter: String = ""
    @Column(ignore = true) val chapters: ArrayList<BookChapter> = ArrayList()
}
