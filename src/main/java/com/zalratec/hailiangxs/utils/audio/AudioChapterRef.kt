/*
 * Holds one chapter's order, book id, URL and size, plus a mutable position.
 */
package com.zalratec.hailiangxs.utils.audio

class AudioChapterRef(val order: Int, val bookId: Int, val chapterUrl: String, val size: Int) {
    var position: Int = 0
}
