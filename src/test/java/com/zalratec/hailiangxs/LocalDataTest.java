/*
 * Exercises the managers that keep local state: the shelf, reading history, bookmarks, reading
 * positions, downloaded-book records, preferences and the per-user database. Most tests call the
 * managers directly and check what they read back afterwards, with no UI involved. Whether a user
 * token is set changes what several managers do, so tests set it or clear it with CacheManager
 * before acting. Several managers are singletons over the same database, so ids are chosen per
 * test to keep data from one test out of another. The login test depends on AppDatabase switching
 * between the default helper and a per-user helper.
 */
package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalratec.hailiangxs.bean.Books;
import com.zalratec.hailiangxs.bean.History;
import com.zalratec.hailiangxs.bean.LoginBean;
import com.zalratec.hailiangxs.bean.support.BookCacheRecord;
import com.zalratec.hailiangxs.bean.support.BookMarkBean;
import com.zalratec.hailiangxs.bean.support.BookReadScheduleBean;
import com.zalratec.hailiangxs.db.AppDatabase;
import com.zalratec.hailiangxs.db.DbHelper;
import com.zalratec.hailiangxs.db.HistoryTable;
import com.zalratec.hailiangxs.manager.BookCacheManager;
import com.zalratec.hailiangxs.manager.BookFileManager;
import com.zalratec.hailiangxs.manager.BookMarkManager;
import com.zalratec.hailiangxs.manager.BookShelfManager;
import com.zalratec.hailiangxs.manager.CacheManager;
import com.zalratec.hailiangxs.manager.HistoryManager;
import com.zalratec.hailiangxs.manager.ReadScheduleManager;
import com.zalratec.hailiangxs.manager.UserManager;
import com.zalratec.hailiangxs.page.listen.service.LastPlayInfo;
import com.zalratec.hailiangxs.utils.SpCaches;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The local data the managers keep: shelf, history, bookmarks, positions, downloads, preferences, login. */
public class LocalDataTest extends AppTestBase {

    /**
     * Only the id and name are filled in, which is all the shelf calls here read.
     */
    private static Books.Book book(int id, String name) {
        Books.Book b = new Books.Book();
        b.book_id = id;
        b.book_name = name;
        return b;
    }

    /**
     * The name is derived from the id, so the history entries differ only by id and chapter name.
     */
    private static History history(int id, String chapter) {
        History h = new History();
        h.book_id = id;
        h.book_name = "书" + id;
        h.chapter_new_name = chapter;
        return h;
    }

    private static List<Integer> ids(List<Books.Book> books) {
        List<Integer> ids = new ArrayList<>();
        for (Books.Book b : books) {
            ids.add(b.book_id);
        }
        return ids;
    }

    @Test
    public void theShelfKeepsBooksByStateAndSortsByReadTime() {
        // A non-empty token makes the shelf act as it does for a logged-in user.
        CacheManager.setUserToken("t");
        BookShelfManager.INSTANCE.deleteBook(book(7001, "甲"));
        BookShelfManager.INSTANCE.deleteBook(book(7002, "乙"));
        // Marking 7002 as read most recently must put it first in the sorted list.
        BookShelfManager.INSTANCE.updateReadTime(7002);
        assertTrue(BookShelfManager.INSTANCE.isBookOnShelf(7001));
        List<List<? extends Books.Book>> sorted = new ArrayList<>();
        // The sorted books arrive through a Kotlin callback, possibly later, so the lambda returns
        // Unit and the test waits for the list to fill.
        BookShelfManager.INSTANCE.loadSortedBooks(books -> {
            sorted.add(books);
            return kotlin.Unit.INSTANCE;
        });
        waitFor(() -> !sorted.isEmpty());
        assertEquals(7002, sorted.get(0).get(0).book_id);

        // With a token set, changing the state of 7001 moves it to the deleted list and takes it
        // off the shelf.
        BookShelfManager.INSTANCE.updateBookState(7001);
        assertTrue(ids(BookShelfManager.INSTANCE.getDeletedBooks()).contains(7001));
        assertFalse(ids(BookShelfManager.INSTANCE.getShelfBooks()).contains(7001));

        // Clearing the token switches the next call to the logged-out behaviour.
        CacheManager.setUserToken("");
        BookShelfManager.INSTANCE.updateBookState(7002);
        assertFalse("a logged-out user's book is deleted outright", BookShelfManager.INSTANCE.isBookOnShelf(7002));
        assertFalse(ids(BookShelfManager.INSTANCE.getDeletedBooks()).contains(7002));
    }

    @Test
    public void historyIsUpsertedSoftDeletedAndCleared() {
        // The table is reset first so that counts from earlier tests cannot leak into this one.
        HistoryManager.INSTANCE.resetHistoryTable();
        HistoryManager.INSTANCE.saveHistory(history(8001, "第一章"));
        // Saving the same book again replaces its entry, so three saves across two books leave 2
        // active entries.
        HistoryManager.INSTANCE.saveHistory(history(8001, "第二章"));
        HistoryManager.INSTANCE.saveHistory(history(8002, "序章"));
        List<History> active = HistoryManager.INSTANCE.getHistories();
        assertEquals(2, active.size());
        assertEquals(2, HistoryManager.INSTANCE.getSyncedHistories().size());

        // Removing an entry only marks it. It leaves the active list but stays pending, so book
        // 8001 is the pending entry.
        HistoryManager.INSTANCE.removeHistory(8001);
        assertEquals(1, HistoryManager.INSTANCE.getHistories().size());
        assertEquals(8001, (int) HistoryManager.INSTANCE.getPendingHistories().get(0).book_id);

        // Clearing hides every entry but keeps both as pending. Only resetting the table empties
        // the pending list.
        HistoryManager.INSTANCE.clearHistoryCache();
        assertTrue(HistoryManager.INSTANCE.getHistories().isEmpty());
        assertEquals(2, HistoryManager.INSTANCE.getPendingHistories().size());
        HistoryManager.INSTANCE.resetHistoryTable();
        assertTrue(HistoryManager.INSTANCE.getPendingHistories().isEmpty());

        // a file from before version 13 has no history table: the upgrade makes it whole
        android.database.sqlite.SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("v12.db", 0, null);
        old.setVersion(12);
        old.close();
        // The insert succeeds only if the upgrade created the history table with these columns.
        new DbHelper("v12.db").getWritableDatabase().execSQL("INSERT INTO " + HistoryTable.INSTANCE.getTableName() + " ("
                + HistoryTable.INSTANCE.getBookId() + ", " + HistoryTable.INSTANCE.getCategoryName() + ") VALUES (8003, 2)");
    }

    @Test
    public void bookmarksAndReadingPositionAreKeptPerBook() {
        // Two bookmarks are saved for the same book, and both are kept.
        BookMarkManager.INSTANCE.saveBookMark(new BookMarkBean(9001, 2, "第二章", 10, 40, "一段文字"));
        BookMarkManager.INSTANCE.saveBookMark(new BookMarkBean(9001, 3, "第三章", 0, 20, "另一段"));
        assertEquals(2, BookMarkManager.INSTANCE.getBookMarks(9001).size());
        // The bookmark lookup matches on the saved text excerpt.
        assertTrue(BookMarkManager.INSTANCE.hasBookMark(9001, "一段文字"));
        BookMarkManager.INSTANCE.deleteBookMarks(9001);
        assertTrue(BookMarkManager.INSTANCE.getBookMarks(9001).isEmpty());

        ReadScheduleManager.INSTANCE.saveReadSchedule(new BookReadScheduleBean(9001, 4, 100, 200));
        // The position is kept once per book, so the second save replaces the first and the
        // current chapter becomes 5.
        ReadScheduleManager.INSTANCE.saveReadSchedule(new BookReadScheduleBean(9001, 5, 0, 80));
        assertEquals(5, ReadScheduleManager.INSTANCE.getReadSchedule(9001).getCurrentChapter());
        ReadScheduleManager.INSTANCE.deleteReadSchedule(9001);
        assertNull(ReadScheduleManager.INSTANCE.getReadSchedule(9001));
    }

    @Test
    public void downloadedBooksAreRecordedWithTheirSize() throws Exception {
        // The record is saved before any chapter file exists, and the size reported for it must
        // come from the files written afterwards.
        BookCacheManager.INSTANCE.saveCacheRecord(new BookCacheRecord(9101, 3, "丙", "作者", "", "", "", false));
        BookFileManager.getInstance().saveChapterContent(9101, 1, "第一章的内容，足够长的一段文字。");
        BookCacheRecord record = BookCacheManager.INSTANCE.listCaches().get(0);
        assertEquals(9101, record.getBookId());
        assertNotEquals("0B", record.getSize());
        // Only one book is cached, so its size must equal the total cache size.
        assertEquals(record.getSize(), BookFileManager.getInstance().getTotalCacheSize());

        // Deleting the cache removes the record too, so both lookups come back empty.
        BookCacheManager.INSTANCE.deleteCache(9101);
        assertNull(BookCacheManager.INSTANCE.getCacheRecord(9101));
        assertTrue(BookCacheManager.INSTANCE.listCaches().isEmpty());
    }

    @Test
    public void preferencesAndStoredObjectsAreWrittenToTheirFiles() {
        // The gender setting is stored in the second preference file under CATE_SEX. The -1
        // default shows whether the key was written at all.
        CacheManager.setCateSex(1);
        LastPlayInfo info = new LastPlayInfo();
        info.setBookid(101);
        info.setIndex(3);
        // Stored objects are written under a key and read back as the requested class. An unknown
        // key reads back as null.
        SpCaches.prefs.putObject("lastInfo", info);
        assertEquals(3, SpCaches.prefs.getObject("lastInfo", LastPlayInfo.class).getIndex());
        assertEquals(1, SpCaches.prefs2.getPrefs().getInt("CATE_SEX", -1));
        assertNull(SpCaches.prefs.getObject("noSuchObject", LastPlayInfo.class));
    }

    @Test
    public void loginUsesTheUsersDatabaseAndLogoutLeavesIt() {
        LoginBean login = new LoginBean();
        login.token = "user-token";
        login.is_device = 0;
        UserManager.INSTANCE.saveLoginInfo(login);
        // A user id is set before updateCurrentHelper, because that call switches the current
        // database helper away from the default one.
        CacheManager.setUserId(55L);
        AppDatabase.INSTANCE.updateCurrentHelper();
        assertNotEquals(AppDatabase.INSTANCE.getDefaultHelper(), AppDatabase.INSTANCE.getCurrentHelper());
        assertTrue(UserManager.INSTANCE.isDeviceLogin());
        // This book goes into the per-user database that is current at this point.
        BookShelfManager.INSTANCE.deleteBook(book(7101, "丁"));

        CacheManager.setUserToken("");
        // Logout switches back to the default database. The book saved for the user is not on the
        // shelf there, and the user id reads 0.
        UserManager.INSTANCE.logout();
        assertEquals(AppDatabase.INSTANCE.getDefaultHelper(), AppDatabase.INSTANCE.getCurrentHelper());
        assertFalse(BookShelfManager.INSTANCE.isBookOnShelf(7101));
        assertEquals(0L, UserManager.INSTANCE.getUid());
    }
}
