package com.zalratec.hailiangxs.utils.audio

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

class BookChapter: LitePalSupport() {
    /**
     * Only this class can set bookId.
     */
    var bookId: Long = 0L
        private set
    /** The book's id, also kept as bookId, the column the queries read. */
    var index: Int= 0
        set(value) { field = value; bookId = value.toLong() }
    /** The chapter's id, also kept as chapterId, the column the queries read. */
    var duration: Int = 0
        set(value) { field = value; chapterId = value }
    var chapterId: Int = 0
        private set
    var size: Long = 0L
    var name: String= ""
    /**
     * The url is not stored, so a chapter loaded from the database has an empty url.
     */
    @Column(ignore = true) var url: String = ""
}
