/*
 * Keeps a reading-position record per book id in the read-schedule table: chapter index plus start
 * and end positions. save looks the book up with findByBookId on the same database handle, then
 * inserts or updates through toContentValues. fromCursor turns a row back into a
 * BookReadScheduleBean. Each public method defaults to the default helper's database, and
 * @JvmOverloads lets Java callers omit that argument.
 */
package com.zalratec.hailiangxs.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.zalratec.hailiangxs.bean.support.BookReadScheduleBean
import com.zalratec.hailiangxs.db.ReadScheduleTable.INSTANCE as ReadScheduleTable

object ReadScheduleDao {


    /**
     * A null bean yields an empty map; save never passes one.
     */
    private fun toContentValues(bean: BookReadScheduleBean?): ContentValues {
        val contentValues = ContentValues()
        bean?.apply {
            contentValues.put(ReadScheduleTable.getBookId(), bookId)
            contentValues.put(ReadScheduleTable.getChapterIndex(), currentChapter)
            contentValues.put(ReadScheduleTable.getStartPos(), m_mbBufBeginPos)
            contentValues.put(ReadScheduleTable.getEndPos(), m_mbBufEndPos)
        }

        return contentValues
    }



    /**
     * Returns the first matching row, or null when the id is null or nothing matches.
     */
    @JvmOverloads
    fun findByBookId(bookId: Int?, db: SQLiteDatabase = AppDatabase.getDefaultHelper().readableDatabase): BookReadScheduleBean? {
        var bean: BookReadScheduleBean? = null
        bookId?.let { id ->
            val cursor = db.query(
                    ReadScheduleTable.getTableName(),
                    null, ReadScheduleTable.getBookId() + "=?", arrayOf(id.toString()),
                    null, null, null)
            if (cursor.moveToFirst()) {
                bean = fromCursor(cursor)
            }
            cursor.close()
        }

        return bean
    }

    /**
     * The id is bound as an argument, not concatenated into the SQL.
     */
    @JvmOverloads
    fun deleteByBookId(bookId:Int, db: SQLiteDatabase = AppDatabase.getDefaultHelper().writableDatabase){
        db.execSQL("DELETE FROM "+ReadScheduleTable.getTableName()+" WHERE "+ReadScheduleTable.getBookId()+"=?",
            arrayOf(bookId))
    }

    @JvmOverloads
    fun save(bean: BookReadScheduleBean?, db: SQLiteDatabase = AppDatabase.getDefaultHelper().writableDatabase) {
        bean?.let {
            // The lookup uses the same handle, so inside a caller's transaction it sees rows
            // written earlier in that transaction.
            if (findByBookId(it.bookId, db) == null) { //insert
                db.insert(ReadScheduleTable.getTableName(), ReadScheduleTable.getBookId(), toContentValues(bean))
            } else { //update
                db.update(
                        ReadScheduleTable.getTableName(),
                        toContentValues(bean), ReadScheduleTable.getBookId() + "=?", arrayOf(it.bookId.toString()))
            }
        }
    }

    /**
     * The arguments are positional, so their order must match the bean's constructor: book id,
     * chapter index, start position, end position.
     */
    fun fromCursor(cursor: Cursor): BookReadScheduleBean {
        return BookReadScheduleBean(
                cursor.getInt(cursor.getColumnIndex(ReadScheduleTable.getBookId())),
                cursor.getInt(cursor.getColumnIndex(ReadScheduleTable.getChapterIndex())),
                cursor.getInt(cursor.getColumnIndex(ReadScheduleTable.getStartPos())),
                cursor.getInt(cursor.getColumnIndex(ReadScheduleTable.getEndPos()))
        )
    }
}
