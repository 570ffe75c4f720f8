package com.zalratec.hailiangxs.utils.audio

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

class BookChapter: LitePalSupport() {
    /**
     * Only this class can set bookId.
     */
    var bookId: Long = 0L
        private set
    var index: Int= 0
    var duration: Int = 0
    var size: Long = 0L
    var name: String= ""
    /**
     * The url is not stored, so a chapter loaded from the database has an empty url.
     */
    @Column(ignore = true) var url: String = ""
}
