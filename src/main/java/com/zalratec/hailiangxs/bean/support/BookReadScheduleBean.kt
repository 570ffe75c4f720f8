package com.zalratec.hailiangxs.bean.support

/** Where the user is in a book: the chapter and the character range on the page. */
data class BookReadScheduleBean(
    val bookId: Int,
    val currentChapter: Int,
    val m_mbBufBeginPos: Int,
    val m_mbBufEndPos: Int
)
