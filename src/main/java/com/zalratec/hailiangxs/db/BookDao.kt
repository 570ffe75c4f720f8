/*
 * BookDao keeps the local bookshelf table named by ShuJiaMeta in step with Books.Book objects.
 * toContentValues and cursorToBook convert between the bean and a row, and each query or write
 * gets its database from AppDatabase.getCurrentHelper(). The batch writers run saveBook for a
 * whole list inside one transaction; saveBook updates a row whose id already exists in any state
 * and inserts one otherwise. STATE value 2 is set by markBookFinished and selected by
 * getCompletedBooks, while most other readers and the hasNew marking skip it. HAS_NEW is raised on
 * insert or when the chapter count grows, and clearHasNew resets it.
 */
package com.zalratec.hailiangxs.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.utils.TimeUtils

object BookDao {

	/**
	 * Null strings are left out of the values rather than written as null, so an update keeps
	 * whatever the row already holds in those columns. Read time is multiplied by 1000 here and
	 * scaled back by 0.001 in cursorToBook, so a bean value of 5 is stored as 5000 and read back
	 * as 5.
	 */
	private fun toContentValues(book: Books.Book, state: Int, cv: ContentValues = ContentValues()): ContentValues {
		val t = ShuJiaMeta
		cv.put(t.BOOK_ID, book.book_id)
		if (book.book_name != null) cv.put(t.BOOK_NAME, book.book_name)
		if (book.author_name != null) cv.put(t.AUTHOR, book.author_name)
		if (book.book_cover != null) cv.put(t.FACE_URL, book.book_cover)
		if (book.book_brief != null) cv.put(t.INTRO, book.book_brief)
		if (book.category_name != null) cv.put(t.CATE_NAME, book.category_name)
		cv.put(t.BOOK_IS_ACTION, if (book.book_is_action) 1 else 0)
		if (book.getLast_name() != null) cv.put(t.LAST_NAME, book.getLast_name())
		cv.put(t.LAST_INDEX, book.chapter_count)
		cv.put(t.LAST_UPTIME, book.getLast_uptime())
		cv.put(t.STATE, state)
		cv.put(t.RECENT_READING_TIME, book.getRead_time()*1000)
		return cv
	}

	/**
	 * It checks with anyState=true, so a row in state 2 is also updated in place, and its STATE is
	 * overwritten with the given state. Exceptions are caught here, so one failing book does not
	 * abort the batch in the caller.
	 */
	private fun saveBook(book: Books.Book?, state: Int, db: SQLiteDatabase): Boolean {
		if (book == null) return false
		try {
			if (hasBook(book.book_id, true)) {
			val updated = db.update(ShuJiaMeta.TABLE_NAME, toContentValues(book, state),
				ShuJiaMeta.BOOK_ID+ "=?", arrayOf(book.book_id.toString()))
				return updated > 0
			} else {
				val cv = toContentValues(book, state)
				// Only newly inserted rows get HAS_NEW=1, and only when TimeUtils.isSameDay
				// returns true for the last update time scaled by 1000.
				if(TimeUtils.isSameDay(book.getLast_uptime()*1000)){
					cv.put(ShuJiaMeta.HAS_NEW, 1)
				}
				db.insert(ShuJiaMeta.TABLE_NAME, ShuJiaMeta.BOOK_ID, cv)
			}
		} catch (e: Exception) {
		}
		return false
	}

	/**
	 * 把本地章节数少于新章节数、且 state != 2 的书标为 hasNew=1。
	 */
	private fun markHasNew(book: Books.Book?, db: SQLiteDatabase) {
		if (book == null) return
		val cv = ContentValues()
		cv.put(ShuJiaMeta.HAS_NEW, 1)
		// Example: the stored LAST_INDEX is 10 and the incoming chapter_count is 12, so 10 < 12
		// and HAS_NEW becomes 1. If both counts are 12, the row is left alone.
		db.update(ShuJiaMeta.TABLE_NAME, cv,
			ShuJiaMeta.BOOK_ID+ "=? AND " + ShuJiaMeta.LAST_INDEX + " < ? AND " + ShuJiaMeta.STATE+" != 2",
			arrayOf(book.book_id.toString(), book.chapter_count.toString()))
	}

	fun getBooks(): List<Books.Book> {
		val result = mutableListOf<Books.Book>()
		val db = AppDatabase.getCurrentHelper().readableDatabase
		// The null projection returns every column, which cursorToBook needs because it looks each
		// column up by name.
		val cursor = db.query(ShuJiaMeta.TABLE_NAME, null,
			ShuJiaMeta.STATE + " != 2", null, null, null, null)
		if (cursor.moveToFirst()) {
			do {
				result.add(cursorToBook(cursor))
			} while (cursor.moveToNext())
		}
		cursor.close()
		return result
	}

	fun getNewBooks(): MutableList<Books.Book> {
		val result = mutableListOf<Books.Book>()
		val db = AppDatabase.getCurrentHelper().readableDatabase
		val cursor = db.query(ShuJiaMeta.TABLE_NAME, null,
			ShuJiaMeta.HAS_NEW + " = ?" + " AND " + ShuJiaMeta.STATE + " != 2",
			arrayOf("1"), null, null, null)
		if (cursor.moveToFirst()) {
			do {
				result.add(cursorToBook(cursor))
			} while (cursor.moveToNext())
		}
		cursor.close()
		return result
	}

	fun getCompletedBooks(): List<Books.Book> {
		val list = mutableListOf<Books.Book>()
		val db = AppDatabase.getCurrentHelper().readableDatabase
		val t = ShuJiaMeta
		// The BOOK_ID > 0 filter skips rows with non-positive ids. deleteAllBooks and
		// deleteBooksExcept use the same filter, so those rows survive both deletions.
		val cursor = db.query(
			t.TABLE_NAME, null,
			t.STATE + " = 2 AND " + t.BOOK_ID + " > 0",
			null, null, null, null
		)
		if (cursor.moveToFirst()) {
			do {
				list.add(cursorToBook(cursor))
			} while (cursor.moveToNext())
		}
		cursor.close()
		return list
	}

	/**
	 * 本地最小 bookId（排除 state=2）。
	 * 返回 0 表示没有有效书。
	 */
	fun getMinBookId(): Int {
		val db = AppDatabase.getCurrentHelper().readableDatabase
		val t = ShuJiaMeta
		val cursor = db.rawQuery(
			"SELECT " + t.BOOK_ID + " FROM " + t.TABLE_NAME
				+ " WHERE " + t.STATE + " != 2"
				+ " ORDER BY " + t.BOOK_ID + " ASC LIMIT 1",
			null
		)
		val minId = if (cursor.moveToFirst()) cursor.getInt(0) else 0
		cursor.close()
		return minId
	}

	/** 列出所有 state=0 的书。 */
	fun getUnstartedBooks(): List<Books.Book> {
		val list = mutableListOf<Books.Book>()
		val db = AppDatabase.getCurrentHelper().readableDatabase
		val t = ShuJiaMeta
		val cursor = db.query(
			t.TABLE_NAME, null,
			t.STATE + " = 0 AND " + t.BOOK_ID + " > 0",
			null, null, null, null
		)
		if (cursor.moveToFirst()) {
			do {
				list.add(cursorToBook(cursor))
			} while (cursor.moveToNext())
		}
		cursor.close()
		return list
	}

	fun deleteBook(bookId: Int) {
		val db = AppDatabase.getCurrentHelper().writableDatabase
		val t = ShuJiaMeta
		// The row is removed whatever its STATE, including state 2.
		db.execSQL(
			"DELETE FROM " + t.TABLE_NAME + " WHERE " + t.BOOK_ID + "=?",
			arrayOf<Any>(bookId)
		)
	}

	fun deleteAllBooks() {
		val db = AppDatabase.getCurrentHelper().writableDatabase
		val t = ShuJiaMeta
		db.execSQL(
			"DELETE FROM " + t.TABLE_NAME + " WHERE " + t.BOOK_ID + " > 0"
		)
	}

	/**
	 * 删掉所有 bookId 不在 idsStr（逗号分隔的 id 列表）里的书。
	 */
	fun deleteBooksExcept(idsStr: String) {
		val db = AppDatabase.getCurrentHelper().writableDatabase
		val t = ShuJiaMeta
		// Blank entries are dropped, so "1, 2,,3" becomes ["1","2","3"]. joinToString then builds
		// "?, ?, ?", one placeholder for each id.
		val ids = idsStr.split(",").map { it.trim() }.filter { it.isNotEmpty() }
		val placeholders = ids.joinToString { "?" }
		db.execSQL(
			"DELETE FROM " + t.TABLE_NAME
				+ " WHERE " + t.BOOK_ID + " NOT IN (" + placeholders + ")"
				+ " AND " + t.BOOK_ID + " > 0",
			ids.toTypedArray<Any>()
		)
	}

	/**
	 * @param anyState true 表示本地只要有这本书（包括 state=2）就算 true；
	 *                 false 表示只有 state != 2 的记录才算 true。
	 */
	fun hasBook(bookId: Int, anyState: Boolean): Boolean {
		val db = AppDatabase.getCurrentHelper().readableDatabase
		val sql: String
		if (anyState) {
			val t = ShuJiaMeta
			sql = "SELECT 1 FROM " + t.TABLE_NAME + " WHERE " + t.BOOK_ID + "=?"
		} else {
			val t = ShuJiaMeta
			sql = "SELECT 1 FROM " + t.TABLE_NAME + " WHERE " + t.BOOK_ID + "=? AND " + t.STATE + " != 2"
		}
		// A single "SELECT 1" row is enough, so moveToFirst on its own decides the answer.
		val cursor = db.rawQuery(sql, arrayOf(bookId.toString()))
		val exists = cursor.moveToFirst()
		cursor.close()
		return exists
	}
	fun hasBookNamed(bookNames: List<String>): Boolean {
		// 每个书名一个占位符
		val placeholders = bookNames.joinToString { "?" }
		val db = AppDatabase.getCurrentHelper().readableDatabase
		val cursor = db.rawQuery(
			"SELECT 1 FROM " + ShuJiaMeta.TABLE_NAME + " WHERE " + ShuJiaMeta.BOOK_NAME + " IN (" + placeholders + ")" + " AND " + ShuJiaMeta.STATE + " != 2",
			bookNames.toTypedArray()
		)
		val exists = cursor.moveToFirst()
		cursor.close()
		return exists
	}
	/**
	 * 书架上有没有任何 state != 2 的书。
	 */
	fun hasAnyBook(): Boolean {
		val db = AppDatabase.getCurrentHelper().readableDatabase
		val t = ShuJiaMeta
		val cursor = db.rawQuery(
			"SELECT 1 FROM " + t.TABLE_NAME + " WHERE " + t.STATE + " != 2",
			null
		)
		val exists = cursor.moveToFirst()
		cursor.close()
		return exists
	}

	fun saveBooks(list: List<Books.Book>?, state: Int) {
		if(list == null){
			return
		}
		val db = AppDatabase.getCurrentHelper().writableDatabase
		// setTransactionSuccessful is called before endTransaction, so every row written in the
		// loop is committed together.
		db.beginTransaction()
		for (b in list) {
			saveBook(b, state, db)
		}
		db.setTransactionSuccessful()
		db.endTransaction()
	}

	/** 按需标 hasNew，再以 state=1 落库。 */
	fun saveUpdatedBooks(list: List<Books.Book>?) {
		if(list == null){
			return
		}
		val db = AppDatabase.getCurrentHelper().writableDatabase
		db.beginTransaction()
		for (b in list) {
			// markHasNew must run before saveBook. Once saveBook has stored the new chapter_count
			// in LAST_INDEX, the "<" comparison could no longer see the growth.
			markHasNew(b, db)
			saveBook(b, 1, db)
		}
		db.setTransactionSuccessful()
		db.endTransaction()
	}
/**
 * 把这本书的 state 更新为 2（完结）
 */
	fun markBookFinished(bookId: Int){
		// Any database error is swallowed here, and the call simply leaves the row unchanged.
		try{
			val db = AppDatabase.getCurrentHelper().writableDatabase
			val t = ShuJiaMeta
			db.execSQL(
				"UPDATE " + t.TABLE_NAME + " SET " + t.STATE + " = 2 "
					+ " WHERE " + t.BOOK_ID + "=?",
				arrayOf<Any>(bookId)
			)
		}catch (_:Exception){
		}
	}

	/**
	 * The cursor must contain every ShuJiaMeta column read below. Rows from the null-projection
	 * queries in this object meet that requirement.
	 */
	fun cursorToBook(c: Cursor): Books.Book {
		val book = Books.Book()
		val t = ShuJiaMeta
		book.book_id = c.getInt(c.getColumnIndex(t.BOOK_ID))
		book.book_name = c.getString(c.getColumnIndex(t.BOOK_NAME))
		book.author_name = c.getString(c.getColumnIndex(t.AUTHOR))
		book.book_cover = c.getString(c.getColumnIndex(t.FACE_URL))
		book.book_brief = c.getString(c.getColumnIndex(t.INTRO))
		book.category_name = c.getString(c.getColumnIndex(t.CATE_NAME))
		book.book_is_action = (c.getInt(c.getColumnIndex(t.BOOK_IS_ACTION))) == 1
		book.setLast_name(c.getString(c.getColumnIndex(t.LAST_NAME)))
		book.chapter_count = c.getInt(c.getColumnIndex(t.LAST_INDEX))
		book.setLast_uptime(c.getLong(c.getColumnIndex(t.LAST_UPTIME)))
		book.setHas_new(c.getInt(c.getColumnIndex(t.HAS_NEW)))
		book.setRead_time((0.001*c.getLong(c.getColumnIndex(t.RECENT_READING_TIME))).toLong())
		return book
	}

	fun clearHasNew(bookId: Int?) {
		// A null id does nothing.
		bookId?.let {
			val db = AppDatabase.getCurrentHelper().writableDatabase
			val cv = ContentValues()
			cv.put(ShuJiaMeta.HAS_NEW, 0)
			db.update(ShuJiaMeta.TABLE_NAME, cv, ShuJiaMeta.BOOK_ID + "=?", arrayOf<String>(it.toString()))
		}
	}

	fun updateReadTime(bookId: Int, readTime: Long) {
		val db = AppDatabase.getCurrentHelper().writableDatabase
		val cv = ContentValues()
		cv.put(ShuJiaMeta.RECENT_READING_TIME, readTime)
		// Resetting STATE to 0 makes the book appear in getUnstartedBooks and drop out of
		// getCompletedBooks.
		cv.put(ShuJiaMeta.STATE,0)
		db.update(ShuJiaMeta.TABLE_NAME, cv, ShuJiaMeta.BOOK_ID + "=?", arrayOf(bookId.toString()))
	}
}
