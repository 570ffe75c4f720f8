/*
 * Stores reading-history rows in the SQLite history table and reads them back as History objects,
 * using the state_local column as a local status flag. Writes go through upsert, which checks for
 * a row with the same book id and then updates or inserts, with toContentValues building the
 * column map and fromCursor mapping each row back. The three list queries differ only in their
 * state_local filter (not 2, exactly 2, exactly 0), and each returns at most 100 rows with the
 * newest read time first. markDeleted and markAllDeleted set the flag to 2 and keep the rows,
 * while deleteByIds and clearHistory remove rows outright.
 */
package com.zalratec.hailiangxs.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.zalratec.hailiangxs.bean.History

import java.util.ArrayList
import com.zalratec.hailiangxs.db.HistoryTable.INSTANCE as HistoryTable

object HistoryDao {
    /**
     * Removes the row for one book id. A null id is ignored and any failure is swallowed, so a
     * batch in deleteByIds keeps going and still commits.
     */
    private fun delete(id: Int?, database: SQLiteDatabase) {
        if (id != null) {
            try {
                database.delete(HistoryTable.getTableName(), HistoryTable.getBookId() + " = ?", arrayOf(id.toString()))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Checks for a row with this book id by opening the helper's readable database itself, not the
     * handle upsert holds. A null id yields false, which sends upsert down the insert path.
     */
    private fun exists(id: Int?): Boolean {
        var isExis = false;
        id?.let {
            val database = AppDatabase.getCurrentHelper()
                .readableDatabase
            val cursor = database.query(
                HistoryTable.getTableName(), null, HistoryTable.getBookId() + " = ?", arrayOf(
                    id.toString()
                ), null, null, null, null
            )
            // moveToFirst is true only if the query matched at least one row.
            isExis = cursor.moveToFirst()
            cursor.close()
        }
        return isExis
    }

    /**
     * Updates or inserts, keyed on book id. A null history does nothing, and exceptions are
     * printed and dropped so one bad record does not abort the surrounding transaction.
     */
    private fun upsert(history: History?, database: SQLiteDatabase) {
        try {
            history?.let {
                if (exists(it.book_id)) {
                    // Passes true so the stored state_local is reset to 0 on every update.
                    database.update(
                        HistoryTable.getTableName(),
                        toContentValues(it, true),
                        HistoryTable.getBookId() + " = ?", arrayOf(
                            it.book_id?.toString()
                        )
                    )
                } else {
                    val values = toContentValues(it, false)
                    // The book id column is given as the null-column hack, so SQLite still gets a
                    // valid INSERT even if the value map were empty.
                    database.insert(HistoryTable.getTableName(), HistoryTable.getBookId(), values)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the column map. Null text and id fields are left out, so an update keeps whatever the
     * stored row already holds for them. Book id, state, is_recommend, book_from_id, read time and
     * state_local are always written.
     */
    private fun toContentValues(
        history: History,
        isCheckLocal: Boolean = false,
        values: ContentValues = ContentValues()
    ): ContentValues {
        history.apply {
            values.put(HistoryTable.getBookId(), book_id)
            if (source_id != null) {
                values.put(HistoryTable.getSourceId(), source_id)
            }
            if (book_name != null) {
                values.put(HistoryTable.getBookName(), book_name)
            }
            if (author != null) {
                values.put(HistoryTable.getAuthorName(), author)
            }
            if (cover != null) {
                values.put(HistoryTable.getBookCover(), cover)
            }
            if (cate_name != null) {
                values.put(HistoryTable.getCategoryName(), cate_name)
            }
            if (cate_id != null) {
                values.put(HistoryTable.getCateId(), cate_id)
            }
            if (intro != null) {
                values.put(HistoryTable.getBookBrief(), intro)
            }
            values.put(HistoryTable.getState(), state)
            if (chapter_new_name != null) {
                values.put(HistoryTable.getChapterNewName(), chapter_new_name)
            }
            values.put(HistoryTable.getIsRecommend(), is_recommend)
            values.put(HistoryTable.getBookFromId(), book_from_id)
            /*值会变化要记录*/
            values.put(HistoryTable.getTodayReadTime(), read_time)
            // Here state_local is forced to 0 whatever the caller set. For example,
            // saveAllWithLocalState(list, 1) stores 1 for new books but 0 for books already
            // present.
            if (isCheckLocal) {/*更新时候需要设计这个字段*/
                values.put(HistoryTable.getStateLocal(), 0)
            } else {
                values.put(HistoryTable.getStateLocal(), state_local)
            }
        }
        return values
    }

    /**
     * Deletes every listed id inside one transaction, so all the rows go in a single commit. A
     * null list does nothing.
     */
    fun deleteByIds(list: List<Int>?) {
        list?.let {
            val db = AppDatabase.getCurrentHelper().writableDatabase
            db.beginTransaction()
            for (id in it) {
                delete(id, db)
            }
            db.setTransactionSuccessful()
            db.endTransaction()
        }
    }

    /**
     * Returns rows whose state_local is not 2, meaning rows not flagged by markDeleted, newest
     * read_time first and capped at 100. On an exception the list holds whatever was read before
     * it.
     */
    fun getActiveHistory(): MutableList<History> {
        val his: MutableList<History> = ArrayList()
        try {
            val db = AppDatabase.getCurrentHelper().readableDatabase
            var cursor = db.query(
                HistoryTable.getTableName(),  //table
                null,  //columns a null will return all columns
                HistoryTable.getStateLocal() + " != 2",  //selections
                null,  //selection args
                null,  //groupBy
                null,  //having
                HistoryTable.getTodayReadTime() + " DESC",  //orderBy
                "100"
            )
            if (cursor.moveToFirst()) {
                do {
                    his.add(fromCursor(cursor))
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return his
    }

    /**
     * Returns rows flagged 2 by markDeleted or markAllDeleted, with the same order and 100-row
     * cap.
     */
    fun getDeletedHistory(): MutableList<History> {
        val hd: MutableList<History> = ArrayList()
        try {
            val db = AppDatabase.getCurrentHelper().readableDatabase
            var cursor = db.query(
                HistoryTable.getTableName(),  //table
                null,  //columns a null will return all columns
                HistoryTable.getStateLocal() + " = 2",  //selections
                null,  //selection args
                null,  //groupBy
                null,  //having
                HistoryTable.getTodayReadTime() + " DESC",  //orderBy
                "100"
            )
            if (cursor.moveToFirst()) {
                do {
                    hd.add(fromCursor(cursor))
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return hd
    }

    /**
     * Returns rows with state_local 0, the value every update through upsert leaves behind, with
     * the same order and cap.
     */
    fun getPendingHistory(): MutableList<History> {
        val hd: MutableList<History> = ArrayList()
        try {
            val db = AppDatabase.getCurrentHelper().readableDatabase
            var cursor = db.query(
                HistoryTable.getTableName(),  //table
                null,  //columns a null will return all columns
                HistoryTable.getStateLocal() + " = 0",  //selections
                null,  //selection args
                null,  //groupBy
                null,  //having
                HistoryTable.getTodayReadTime() + " DESC",  //orderBy
                "100"
            )
            if (cursor.moveToFirst()) {
                do {
                    hd.add(fromCursor(cursor))
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return hd
    }

    /**
     * Removes every row for good, unlike markAllDeleted, which only flags them.
     */
    fun clearHistory() {
        try {
            val db = AppDatabase.getCurrentHelper().writableDatabase
            db.execSQL("DELETE FROM " + HistoryTable.getTableName())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets state_local on each caller-supplied object before saving, so inserts keep the given
     * status. All upserts share one transaction and commit together, since upsert catches its own
     * errors.
     */
    fun saveAllWithLocalState(data: List<History>?, status: Int) {
        data?.let {
            val tx = AppDatabase.getCurrentHelper().writableDatabase
            tx.beginTransaction()
            for (i in it) {
                i.state_local = status
                upsert(i, tx)
            }
            tx.setTransactionSuccessful()
            tx.endTransaction()
        }
    }

    /**
     * Soft delete: only state_local changes to 2, so the row drops out of getActiveHistory and
     * shows in getDeletedHistory. A null id does nothing and errors are silently ignored.
     */
    fun markDeleted(bookId: Int?) {
        bookId?.let {
            val db = AppDatabase.getCurrentHelper().writableDatabase
            try {
                val values = ContentValues()
                values.put(HistoryTable.getStateLocal(), 2)
                db?.update(
                    HistoryTable.getTableName(),
                    values,
                    HistoryTable.getBookId() + " = ?", arrayOf(bookId.toString())
                )
            } catch (e: java.lang.Exception) {
            }
        }
    }

    fun markAllDeleted() {
        try {
            val tx = AppDatabase.getCurrentHelper().writableDatabase
            // No WHERE clause, so every row is flagged.
            var sql = "UPDATE " + HistoryTable.getTableName() + " SET " + HistoryTable.getStateLocal() + " = 2"
            tx.execSQL(sql)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps the cursor's current row to a History. The caller must already have moved the cursor
     * onto a row, and the query must return all columns, since each one is looked up by name.
     */
    fun fromCursor(cur: Cursor): History {
        val history = History()
        history.book_id = cur.getInt(cur.getColumnIndex(HistoryTable.getBookId()))
        history.source_id = cur.getInt(cur.getColumnIndex(HistoryTable.getSourceId()))
        history.book_name = cur.getString(cur.getColumnIndex(HistoryTable.getBookName()))
        history.read_time = cur.getLong(cur.getColumnIndex(HistoryTable.getTodayReadTime()))
        history.author = cur.getString(cur.getColumnIndex(HistoryTable.getAuthorName()))
        history.cate_name = cur.getString(cur.getColumnIndex(HistoryTable.getCategoryName()))
        history.cate_id = cur.getInt(cur.getColumnIndex(HistoryTable.getCateId()))
        history.cover = cur.getString(cur.getColumnIndex(HistoryTable.getBookCover()))
        history.intro = cur.getString(cur.getColumnIndex(HistoryTable.getBookBrief()))
        history.state = cur.getInt(cur.getColumnIndex(HistoryTable.getState()))
        history.chapter_new_name = cur.getString(cur.getColumnIndex(HistoryTable.getChapterNewName()))
        history.is_recommend = cur.getInt(cur.getColumnIndex(HistoryTable.getIsRecommend()))
        history.book_from_id = cur.getLong(cur.getColumnIndex(HistoryTable.getBookFromId()))
        history.state_local = cur.getInt(cur.getColumnIndex(HistoryTable.getStateLocal()))
        return history
    }
}
