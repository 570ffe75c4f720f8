package com.zalratec.hailiangxs.bean.support

/** A whole book downloaded for reading offline, and the size of its folder. */
data class BookCacheRecord @JvmOverloads constructor(
    val bookId: Int,
    val lastIndex: Int,
    val book_name: String?,
    val author: String?,
    val face_url: String?,
    val intro: String?,
    val cate_name: String?,
    val status: Boolean,
    var size: String = "0B"
)
