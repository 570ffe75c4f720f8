/*
 * Stores one cache record per book id in the book cache table and reads it back. Each method uses
 * the default helper's database unless a database is passed in, and @JvmOverloads lets Java
 * callers leave that argument out. save does an upsert: it first calls queryById on the same
 * database, then inserts or updates. fromCursor is the single mapping from a row to
 * BookCacheRecord, and both queries use it.
 */
package com.zalratec.hailiangxs.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zalratec.hailiangxs.bean.support.BookCacheRecord
import com.zalratec.hailiangxs.db.BookCacheTable.INSTANCE as BookCacheTable

object BookCacheDao {

    /**
     * A null record yields empty values. Nullable text fields are only put when set, so an update
     * keeps the stored column for any field that is null, while an insert leaves it NULL.
     */
    private fun toContentValues(record: BookCacheRecord?): ContentValues {
        val values = ContentValues()
        record?.let {
            BookCacheTable.let { table ->
                values.put(table.bookId, it.bookId)
                values.put(table.lastIndex, it.lastIndex)
                it.book_name?.let { bookName -> values.put(table.bookName, bookName) }
                it.author?.let { authorName -> values.put(table.authorName, authorName) }
                it.face_url?.let { bookCover -> values.put(table.bookCover, bookCover) }
                it.intro?.let { bookBrief -> values.put(table.bookBrief, bookBrief) }
                it.cate_name?.let { categoryName -> values.put(table.categoryName, categoryName) }
                // status is a Boolean here and is stored as 1 or 0; fromCursor turns it back by
                // comparing with 1.
                values.put(table.bookIsAction, it.status)
            }
        }
        return values
    }

    @JvmOverloads
    fun queryAll(db: SQLiteDatabase = AppDatabase.getDefaultHelper().readableDatabase): List<BookCacheRecord> {
        val list = mutableListOf<BookCacheRecord>()
        try {
            // Null selection arguments read the whole table; any exception while reading is
            // swallowed and the rows collected before it are returned, possibly none.
            val cursor = db.query(BookCacheTable.tableName, null, null, null, null, null, null)
            if (cursor.moveToFirst()) {
                do {
                    list.add(fromCursor(cursor))
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (e: Exception) {
        }
        return list
    }

    @JvmOverloads
    fun queryById(bookId: Int?, db: SQLiteDatabase = AppDatabase.getDefaultHelper().readableDatabase): BookCacheRecord? {
        var book: BookCacheRecord? = null
        // A null id returns null without querying; bookId is the primary key, so at most one row
        // can match.
        bookId?.let {
            BookCacheTable.let { table ->
                val cursor = db.query(table.tableName, null, "${table.bookId}=?", arrayOf(bookId.toString()), null, null, null)
                if (cursor.moveToFirst()) {
                    book = fromCursor(cursor)
                }
                cursor.close()
            }
        }
        return book
    }

    fun count(db: SQLiteDatabase = AppDatabase.getDefaultHelper().readableDatabase): Int {
        // COUNT(1) always yields a single row holding the number of rows, so an empty table gives
        // 0.
        val cursor = db.query(BookCacheTable.tableName, arrayOf("COUNT(1)"), null, null, null, null, null)
        var count = 0
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0)
        }
        cursor.close()
        return count
    }

    @JvmOverloads
    fun deleteById(bookId: Int, db: SQLiteDatabase = AppDatabase.getDefaultHelper().writableDatabase) {
        // Deleting an id that is not present changes nothing.
        BookCacheTable.let { table ->
            db.execSQL("DELETE FROM ${table.tableName} WHERE ${table.bookId}=?", arrayOf(bookId))
        }
    }

    @JvmOverloads
    fun save(record: BookCacheRecord?, db: SQLiteDatabase = AppDatabase.getDefaultHelper().writableDatabase) {
        record?.let {
            /**
             * The check is needed because bookId is the primary key, so inserting an id that
             * already exists would fail; the update instead rewrites only the columns present in
             * the values.
             */
            if (queryById(it.bookId, db) == null) {
                db.insert(BookCacheTable.tableName, BookCacheTable.bookId, toContentValues(it))
            } else {
                db.update(BookCacheTable.tableName, toContentValues(it), "${BookCacheTable.bookId}=?", arrayOf(it.bookId.toString()))
            }
        }
    }

    fun fromCursor(cursor: Cursor): BookCacheRecord {
        // Columns are looked up by name, so their order in the table does not matter. The cursor
        // must already be on a row, and NULL text columns come back as null.
        BookCacheTable.let {
            return BookCacheRecord(
                    bookId = cursor.getInt(cursor.getColumnIndex(it.bookId)),
                    lastIndex = cursor.getInt(cursor.getColumnIndex(it.lastIndex)),
                    book_name = cursor.getString(cursor.getColumnIndex(it.bookName)),
                    author = cursor.getString(cursor.getColumnIndex(it.authorName)),
                    face_url = cursor.getString(cursor.getColumnIndex(it.bookCover)),
                    intro = cursor.getString(cursor.getColumnIndex(it.bookBrief)),
                    cate_name = cursor.getString(cursor.getColumnIndex(it.categoryName)),
                    status = cursor.getInt(cursor.getColumnIndex(it.bookIsAction)) == 1
            )
        }
    }

}
