/*
 * Saves and looks up reading bookmarks in the bookmark table of the default database, matching
 * them by book id and the desc text. The table has no primary key, so insert always appends a new
 * row, and several rows may share a book id or even the same book id and desc. queryOne and exists
 * test for such a pair, and deleteById removes every bookmark of a book. fromCursor is the shared
 * mapping from a row to BookMarkBean.
 */
package com.zalratec.hailiangxs.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zalratec.hailiangxs.bean.support.BookMarkBean
import com.zalratec.hailiangxs.db.BookMarkTable.INSTANCE as BookMarkTable

object BookMarkDao {

    /**
     * A null bean gives empty values; a null desc or title is stored as NULL.
     */
    private fun toContentValues(bean: BookMarkBean?): ContentValues {
        val values = ContentValues()
        bean?.let {
            BookMarkTable.let { table ->
                values.put(table.bookId, it.book_id)
                values.put(table.desc, it.desc)
                values.put(table.title, it.title)
                values.put(table.chapter, it.chapter)
                values.put(table.startPos, it.startPos)
                values.put(table.endPos, it.endPos)
            }
        }
        return values
    }

    fun queryByBookId(bookId: Int?): List<BookMarkBean> {
        val list = mutableListOf<BookMarkBean>()
        val db = AppDatabase.getDefaultHelper().readableDatabase
        BookMarkTable.let { table ->
            val cursor = db.rawQuery("SELECT * FROM ${table.tableName} WHERE ${table.bookId}=?", arrayOf(bookId.toString()))
            // On a fresh cursor moveToNext moves to the first row, so this behaves the same as
            // moveToFirst in the other queries.
            if (cursor.moveToNext()) {
                do {
                    list.add(fromCursor(cursor))
                } while (cursor.moveToNext())
            }
            cursor.close()
        }
        return list
    }

    fun queryOne(bookId: Int?, desc: String?): BookMarkBean? {
        val db = AppDatabase.getDefaultHelper().readableDatabase
        var book: BookMarkBean? = null
        bookId?.let { id ->
            BookMarkTable.let { table ->
                val cursor = db.query(table.tableName, null, "${table.bookId}=? AND ${table.desc}=?", arrayOf(id.toString(), desc), null, null, null)
                if (cursor.moveToFirst()) {
                    book = fromCursor(cursor)
                }
                cursor.close()
            }
        }
        return book
    }

    fun exists(bookId: Int?, desc: String?): Boolean {
        var exists = false
        val db = AppDatabase.getDefaultHelper().readableDatabase
        BookMarkTable.let { table ->
            val cursor = db.rawQuery("SELECT * FROM ${table.tableName} WHERE ${table.bookId}=? AND ${table.desc}=?", arrayOf(bookId.toString(), desc))
            if (cursor.moveToFirst()) {
                exists = true
            }
            cursor.close()
        }
        return exists
    }

    @JvmOverloads
    fun deleteById(bookId: Int, db: SQLiteDatabase = AppDatabase.getDefaultHelper().writableDatabase) {
        // Removes all bookmarks of the book, since the id is not unique in this table.
        BookMarkTable.let { table ->
            db.execSQL("DELETE FROM ${table.tableName} WHERE ${table.bookId}=?", arrayOf(bookId))
        }
    }

    @JvmOverloads
    fun insert(bean: BookMarkBean?, db: SQLiteDatabase = AppDatabase.getDefaultHelper().writableDatabase) {
        bean?.let {
            db.insert(BookMarkTable.tableName, null, toContentValues(it))
        }
    }

    fun fromCursor(cursor: Cursor): BookMarkBean {
        BookMarkTable.let {
            return BookMarkBean(
                    book_id = cursor.getInt(cursor.getColumnIndex(it.bookId)),
                    chapter = cursor.getInt(cursor.getColumnIndex(it.chapter)),
                    title = cursor.getString(cursor.getColumnIndex(it.title)),
                    startPos = cursor.getInt(cursor.getColumnIndex(it.startPos)),
                    endPos = cursor.getInt(cursor.getColumnIndex(it.endPos)),
                    desc = cursor.getString(cursor.getColumnIndex(it.desc))
            )
        }
    }

}
