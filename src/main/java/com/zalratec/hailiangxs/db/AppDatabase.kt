/*
 * Keeps two SQLite helpers: a shared default database, and a separate per-user database file that
 * updateCurrentHelper picks while a user is logged in. The query methods here always read from the
 * default helper, while currentHelper is the one that switches between accounts. syncLocalData
 * ties the two together: it reads the local history and shelf books, then passes them on only when
 * a per-user helper is active.
 */
package com.zalratec.hailiangxs.db

import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.History
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.db.HistoryTable.INSTANCE as HistoryTable
import com.zalratec.hailiangxs.db.ShuJiaTable.INSTANCE as ShuJiaTable

object AppDatabase {
    private const val DB_NAME = "new_xiaoshuo.db"
    private const val DB_PREFIX = "new_xiaoshuo_"

    private val defaultHelper = DbHelper(DB_NAME)
    /**
     * Starts as the same instance as defaultHelper; syncLocalData compares against it to tell
     * whether a per-user database is in use.
     */
    private var currentHelper = defaultHelper

    /**
     * Runs on first access to the object, so the login state at that moment decides the starting
     * helper.
     */
    init {
        // pick the per-user database if someone is logged in
        updateCurrentHelper()
    }

    fun queryAllHistory(): List<History> {
        val list = mutableListOf<History>()
        try {
            val db = getDefaultHelper().readableDatabase
            HistoryTable.let {
                val cursor =
                        db.rawQuery("SELECT * FROM ${it.tableName} WHERE ${it.stateLocal}!=2", null)
                if (cursor.moveToFirst()) {
                    do {
                        val record = HistoryDao.fromCursor(cursor)
                        record.state_local = 0
                        list.add(record)
                    } while (cursor.moveToNext())
                }
                cursor.close()
            }
        } catch (e: Exception) {
            // Any failure is only printed, and the records read before it are still returned,
            // possibly none.
            e.printStackTrace()
        }
        return list
    }

    fun queryAllBooks(): List<Books.Book> {
        val list = mutableListOf<Books.Book>()
        try {
            val db = getDefaultHelper().readableDatabase
            ShuJiaTable.let {
                val cursor = db.rawQuery("SELECT * FROM ${it.tableName}", null)
                if (cursor.moveToFirst()) {
                    do {
                        list.add(BookDao.cursorToBook(cursor))
                    } while (cursor.moveToNext())
                }
                cursor.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    fun getDefaultHelper() = defaultHelper

    fun getCurrentHelper() = currentHelper

    fun updateCurrentHelper() {
        this.currentHelper = if (UserManager.isLoggedIn()) {
            // For uid 42 this opens new_xiaoshuo_42.db; a new helper object is created on each
            // call while logged in.
            DbHelper(DB_PREFIX + UserManager.uid + ".db")
        } else {
            defaultHelper
        }
    }

    fun syncLocalData() {
        val historyList = queryAllHistory()
        val booksList = queryAllBooks()
        if (currentHelper != defaultHelper) {
            HistoryDao.saveAllWithLocalState(historyList, 0)
            BookDao.saveBooks(booksList, 0)
        }
    }

    fun setCurrentHelper(helper: DbHelper) {
        this.currentHelper = helper
    }

}
