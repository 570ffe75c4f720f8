/*
 * Opens one SQLite file in the app context, named by the constructor argument, and defines the
 * schema of five tables: ShuJiaTable, book cache, read schedule, bookmarks and history.
 * SQLiteOpenHelper compares the file's stored version with VERSION. A new file runs onCreate,
 * which builds all five tables, and an older one runs onUpgrade, which only brings the history
 * table up to date. All table and column names come from the imported table objects, so the SQL
 * here and the DAOs that use those names stay in step.
 */
package com.zalratec.hailiangxs.db

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.blankj.utilcode.util.LogUtils
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.db.BookCacheTable.INSTANCE as BookCacheTable
import com.zalratec.hailiangxs.db.BookMarkTable.INSTANCE as BookMarkTable
import com.zalratec.hailiangxs.db.ReadScheduleTable.INSTANCE as ReadScheduleTable
import com.zalratec.hailiangxs.db.HistoryTable.INSTANCE as HistoryTable
import com.zalratec.hailiangxs.db.ShuJiaTable.INSTANCE as ShuJiaTable

class DbHelper(fileName: String) : SQLiteOpenHelper(XsApp.getInstance(), fileName, null, VERSION) {

    companion object {
        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade on the next open of any file stored
         * with a lower version; onUpgrade only acts on versions below 13.
         */
        private const val VERSION = 13
    }

    /**
     * bookId is the primary key, so the cache holds at most one row per book; bookIsAction
     * defaults to 0 here.
     */
    private fun createCacheTable(db: SQLiteDatabase?) {
        db?.let {
            BookCacheTable.let {table ->
                val sql = """
            CREATE TABLE IF NOT EXISTS ${table.tableName}(
                ${table.bookId} INTEGER NOT NULL DEFAULT 0,
                ${table.bookName} VARCHAR,
                ${table.authorName} VARCHAR,
                ${table.bookCover} VARCHAR,
                ${table.bookBrief} TEXT,
                ${table.categoryName} VARCHAR,
                ${table.bookIsAction} integer NOT NULL DEFAULT 0,
                ${table.lastIndex} INTEGER NOT NULL DEFAULT 0,
                PRIMARY KEY(${table.bookId})
            );
        """
                it.execSQL(sql)
            }
        }
    }

    /**
     * No primary key is declared, so the same book id can have any number of bookmark rows.
     */
    private fun createBookMarkTable(db: SQLiteDatabase?) {
        db?.let {
            BookMarkTable.let { table ->
                val sql = """
            CREATE TABLE IF NOT EXISTS ${table.tableName}(
            ${table.bookId} INTEGER NOT NULL DEFAULT 0,
            ${table.chapter} INTEGER NOT NULL DEFAULT 0,
            ${table.desc} VARCHAR,
            ${table.startPos} INTEGER NOT NULL DEFAULT 0,
            ${table.endPos} INTEGER NOT NULL DEFAULT 0,
            ${table.title} VARCHAR
            );
        """

                it.execSQL(sql)
            }
        }
    }

    /**
     * One row per book, keyed by bookId, with a chapter index and start and end positions all
     * defaulting to 0.
     */
    private fun createChapterTable(db: SQLiteDatabase?) {
        db?.let {
            ReadScheduleTable.let {table ->
                val sql = """
            CREATE TABLE IF NOT EXISTS ${table.tableName}(
            ${table.bookId} INTEGER NOT NULL DEFAULT 0,
            ${table.chapterIndex}  INTEGER NOT NULL DEFAULT 0,
            ${table.startPos} INTEGER NOT NULL DEFAULT 0,
            ${table.endPos} INTEGER NOT NULL DEFAULT 0,
            PRIMARY KEY(${table.bookId})
            );
        """
                it.execSQL(sql)
            }
        }
    }

    /**
     * IF NOT EXISTS leaves an existing table untouched, which onUpgrade relies on; categoryName is
     * declared as an integer column here, matching addHistoryColumn.
     */
    private fun createHistoryTable(db: SQLiteDatabase?) {
        db?.let {
            HistoryTable.let { table ->
                val sql = """
            CREATE TABLE IF NOT EXISTS ${table.tableName} (
                 ${table.bookName} VARCHAR,
                 ${table.sourceId} INTEGER NOT NULL DEFAULT 0,
                 ${table.bookFromId} VARCHAR,
                 ${table.authorName} VARCHAR,
                 ${table.cateId} INTEGER,
                 ${table.bookId} INTEGER NOT NULL DEFAULT 0,
                 ${table.bookCover} VARCHAR,
                 ${table.bookBrief} VARCHAR,
                 ${table.todayReadTime} integer NOT NULL DEFAULT 0,
                 ${table.state} integer NOT NULL DEFAULT 0,
                 ${table.isRecommend} integer NOT NULL DEFAULT 0,
                 ${table.chapterNewName} VARCHAR,
                 ${table.stateLocal} integer NOT NULL DEFAULT 0,
                 ${table.payType} integer NOT NULL DEFAULT 0,
                ${table.categoryName} integer NOT NULL DEFAULT 0,
                 PRIMARY KEY(${table.bookId})
            );
        """
                it.execSQL(sql)
            }
        }
    }

    /**
     * Unlike the cache table, bookIsAction defaults to 1 here.
     */
    private fun createBooksTable(db: SQLiteDatabase?) {
        db?.let {
            ShuJiaTable.let { table ->
                val sql = """
            CREATE TABLE IF NOT EXISTS ${table.tableName} (
                 ${table.bookId} INTEGER NOT NULL DEFAULT 0,
                 ${table.bookName} VARCHAR,
                 ${table.authorName} VARCHAR,
                 ${table.bookCover} VARCHAR,
                 ${table.bookBrief} TEXT,
                 ${table.categoryName} VARCHAR,
                 ${table.lastIndex} integer NOT NULL DEFAULT 0,
                 ${table.lastName} VARCHAR,
                 ${table.bookIsAction} integer NOT NULL DEFAULT 1,
                 ${table.lastUptime} integer NOT NULL DEFAULT 0,
                 ${table.hasNew} integer NOT NULL DEFAULT 0,
                 ${table.recentReadingTime} integer NOT NULL DEFAULT 0,
                 ${table.state} integer NOT NULL DEFAULT 0,
                PRIMARY KEY(${table.bookId})
            );
        """
                it.execSQL(sql)
            }
        }
    }

    /**
     * ALTER TABLE ADD COLUMN fails with a duplicate column error if the column already exists, so
     * onUpgrade calls this only after checking the table's columns.
     */
    private fun addHistoryColumn(db: SQLiteDatabase?) {
        db?.let {
            HistoryTable.let { table ->
                val sql = """
            ALTER TABLE ${table.tableName} ADD COLUMN ${table.categoryName} INTEGER NOT NULL DEFAULT 0;
        """
                it.execSQL(sql)
            }
        }
    }

    private fun addBooksColumn(db: SQLiteDatabase?) {
        db?.let {
            ShuJiaTable.let { table ->
                val sql = """
            ALTER TABLE ${table.tableName} ADD COLUMN ${table.state} INTEGER NOT NULL DEFAULT 0;
        """
                it.execSQL(sql)
            }
        }
    }

    /**
     * Runs only for a file with no stored version; every create uses IF NOT EXISTS.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        createBooksTable(db)
        createCacheTable(db)
        createChapterTable(db)
        createBookMarkTable(db)
        createHistoryTable(db)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        LogUtils.e(oldVersion)
        // databases older than version 13 get the history table and its added column
        if (oldVersion < 13) {
            // Creates the history table only if it is missing, and a table created here already
            // has the category column.
            createHistoryTable(db)
            val hasCategory = db?.rawQuery("PRAGMA table_info(${HistoryTable.tableName})", null)?.use { c ->
                generateSequence { if (c.moveToNext()) c.getString(1) else null }.any { it == HistoryTable.categoryName }
            } ?: false
            // Example: a version 12 file whose history table lacks the column gets it added, while
            // one where the table was just created skips the ALTER.
            if (!hasCategory) addHistoryColumn(db)
        }
    }

}
