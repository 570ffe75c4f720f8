/*
 * Each value is read once, when ShuJiaMeta is first accessed, from the INSTANCE object imported
 * under the alias ShuJiaTable.
 */
package com.zalratec.hailiangxs.db

import com.zalratec.hailiangxs.db.ShuJiaTable.INSTANCE as ShuJiaTable

/** The shelf table's names as BookDao reads them; the names themselves live in ShuJiaTable. */
object ShuJiaMeta {
    val TABLE_NAME: String = ShuJiaTable.tableName
    val BOOK_ID: String = ShuJiaTable.bookId
    val BOOK_NAME: String = ShuJiaTable.bookName
    /**
     * The names differ between the two: AUTHOR reads authorName, FACE_URL reads bookCover, INTRO
     * reads bookBrief and CATE_NAME reads categoryName.
     */
    val AUTHOR: String = ShuJiaTable.authorName
    val FACE_URL: String = ShuJiaTable.bookCover
    val INTRO: String = ShuJiaTable.bookBrief
    val CATE_NAME: String = ShuJiaTable.categoryName
    val BOOK_IS_ACTION: String = ShuJiaTable.bookIsAction
    val LAST_NAME: String = ShuJiaTable.lastName
    val LAST_INDEX: String = ShuJiaTable.lastIndex
    val LAST_UPTIME: String = ShuJiaTable.lastUptime
    val STATE: String = ShuJiaTable.state
    val RECENT_READING_TIME: String = ShuJiaTable.recentReadingTime
    val HAS_NEW: String = ShuJiaTable.hasNew
}
