package com.zalratec.hailiangxs.bean.support

/** A bookmark: a place (chapter and character range) in a book, with its text. */
data class BookMarkBean(
    val book_id: Int,
    val chapter: Int,
    val title: String?,
    val startPos: Int,
    val endPos: Int,
    val desc: String?
)
