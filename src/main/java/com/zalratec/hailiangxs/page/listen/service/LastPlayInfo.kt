package com.zalratec.hailiangxs.page.listen.service

import java.io.Serializable

/** The last played book and chapter, kept in preferences to offer it again. */
class LastPlayInfo : Serializable {
    /**
     * With no serialVersionUID, changing these fields can make serialized copies stored earlier
     * unreadable.
     */
    var bookid: Int = 0
    var index: Int = 0
    var chapterid: Int = 0
    var imageUrl: String = ""
}
