/*
 * Keeps the local book shelf in the database in step with the server and builds the shelf list the
 * UI shows. syncShelf picks the upload path from login state. The logged-in path also prunes local
 * rows to what the server returns. SyncSubscriber then saves the server rows, posts a refresh and
 * may record a once-a-day push time. Reads go through BookDao and CacheManager. Most changes end
 * with EventPoster.postRefreshCollectionList so that collection screens reload.
 */
package com.zalratec.hailiangxs.manager

import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.ShelfBookInfo
import com.zalratec.hailiangxs.bean.UserShelfInfo
import com.zalratec.hailiangxs.db.BookDao
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.TimeUtils
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object BookShelfManager {

    /**
     * 上传书架
     */
    private fun submitUserShelf(): Observable<Books> {
        // Shelf books come from unstarted rows and deleted books from completed rows. Both are
        // sent as id/read_time pairs in one request.
        val shelfBooks = getShelfBooks()
        val deletedBooks = getDeletedBooks()

        val shelfInfo = UserShelfInfo()
        shelfInfo.data.post = shelfBooks.map { item ->
            val info = UserShelfInfo.ShortInfo()
            info.book_id = item.book_id
            info.read_time = item.read_time
            info
        }
        shelfInfo.data.delete = deletedBooks.map { item ->
            val info = UserShelfInfo.ShortInfo()
            info.book_id = item.book_id
            info.read_time = item.read_time
            info
        }

        // The result is mapped on the io scheduler so the database pruning in cacheBooks runs off
        // the main thread. observeOn then switches back so the subscriber runs on the main thread.
        return BookApiClient.getInstance().submitUserShelf(shelfInfo)
            .observeOn(Schedulers.io())
            .map { books ->
                books.cacheBooks()
                books
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun Books.cacheBooks() {
        val books = rows
        if (books?.isNotEmpty() == true) {
            // The server's rows decide which local books stay. Ids are joined with the default ",
            // " separator, so ids 3 and 7 give "3, 7". A null or empty rows list clears every book
            // instead.
            BookDao.deleteBooksExcept(books.joinToString { it.book_id.toString() })
        } else {
            BookDao.deleteAllBooks()
        }
    }

    /**
     * 上传书架
     */
    private fun submitShelfBooks(): Observable<Books> {
        // This is the logged-out path. The stored user alias goes in as dev_id, no delete list is
        // sent, and the response is returned without local pruning.
        val bookList = getShelfBooks()
        val shelfInfo = ShelfBookInfo()
        shelfInfo.data.dev_id = CacheManager.getUserAlias()
        shelfInfo.data.book = bookList.map { item ->
            val info = ShelfBookInfo.Book.BookInfo()
            info.book_id = item.book_id
            info.read_time = item.read_time
            info
        }

        return BookApiClient.getInstance().submitShelf(shelfInfo)
    }

    /**
     * 删除收藏
     */
    fun deleteBook(book: Books.Book?): Boolean {
        if (book == null) {
            return false
        }

        // Saves the book back with flag 0 rather than removing its row, then asks collection lists
        // to refresh.
        BookDao.saveBooks(listOf(book), 0)
        EventPoster.postRefreshCollectionList()
        return false
    }

    /**
     * 根据ID删除
     *
     * @param source
     */
    fun deleteBookIds(source: List<String>): Boolean {
        // Ids that don't parse as Int, such as "abc", are skipped without error, and true is
        // returned even if nothing was deleted.
        source.forEach { id -> id.toIntOrNull()?.let { BookDao.deleteBook(it) } }
        return true
    }

    /**
     * 更新本地书籍状态
     *
     * @param bookId
     */
    fun updateBookState(bookId: Int) {
        // Negative ids, and any id while logged out, are deleted outright. Otherwise the row is
        // only marked finished.
        if (bookId < 0 || !UserManager.isLoggedIn()) {
            BookDao.deleteBook(bookId)
        } else {
            BookDao.markBookFinished(bookId)
        }

        EventPoster.postRefreshCollectionList()
    }

    /**
     * 更新书籍状态
     *
     * @param books
     */
    fun updateBooks(books: List<Books.Book>?) {
        books?.forEach { book ->
            when (val bid = book.book_id) {
                in 0..Int.MAX_VALUE -> {
                    BookDao.markBookFinished(bid)
                }
                else -> {
                    BookDao.deleteBook(bid)
                }
            }

            // A recommended book is also removed from the cached recommendation list. findLast
            // removes only the last match, and the cache is rewritten only when a match was found.
            if (book is Books.ShuJiaRecommendBook) {
                CacheManager.getShuJiaRecommendBooks().run {
                    val item = findLast { it.book_id == book.book_id }
                    if (item != null) {
                        remove(item)
                        CacheManager.saveShuJiaRecommendBooks(this)
                    }
                }
            }
        }
        EventPoster.postRefreshCollectionList()
    }

    /**
     * 更新阅读时间
     *
     * @param bookId
     */
    fun updateReadTime(bookId: Int?) {
        // A null id does nothing, and no refresh event is posted.
        bookId?.let {
            BookDao.updateReadTime(it, System.currentTimeMillis())
            EventPoster.postRefreshCollectionList()
        }
    }

    /**
     * 同步书架
     */
    fun syncShelf() {
        (if (UserManager.isLoggedIn()) submitUserShelf() else submitShelfBooks())
            .subscribe(SyncSubscriber())
    }


    fun getLocalBooks(): List<Books.Book> {
        return BookDao.getNewBooks()
    }

    fun getDeletedBooks(): List<Books.Book> {
        return BookDao.getCompletedBooks()
    }

    fun getShelfBooks(): List<Books.Book> {
        return BookDao.getUnstartedBooks()
    }

    fun nextLocalId(): Int {
        val minId = BookDao.getMinBookId()
        // Local ids count down below zero. If the smallest id is 5, the result is -1. If it is -3,
        // the result is -4.
        return (if (minId > 0) 0 else minId) - 1
    }

    fun isDbEmpty(): Boolean {
        return !BookDao.hasAnyBook()
    }

    fun isBookOnShelf(bookId: Int): Boolean {
        return BookDao.hasBook(bookId, false)
    }

    fun removeBooks(books: List<Books.Book>?) {
        BookDao.saveUpdatedBooks(books)
    }

    fun removeBook(bookId: Int?) {
        BookDao.clearHasNew(bookId)
    }

    /**
     * 获取排序后的
     */
    fun loadSortedBooks(callback: (List<Books.Book>) -> Unit) {
        // A single null item is emitted only so the loading work can move to the io scheduler. The
        // callback receives the list on the main thread.
        Observable.just<Void?>(null)
            .observeOn(Schedulers.io())
            .map {
                val result = mutableListOf<Books.Book>()
                val books = BookDao.getBooks()
                // Sort type 2 orders by last_uptime, newest first. Any other value orders by
                // read_time, newest first.
                val sortedBooks = when (CacheManager.getBookSortType()) {
                    2 -> books.sortedWith(LastUptimeComparator)
                    else -> books.sortedWith(ReadTimeComparator)
                }
                result += sortedBooks

                val cachedBooks = mutableMapOf<Int, Books.Book>()
                val recommendBooks = mutableListOf<Books.ShuJiaRecommendBook>()
                sortedBooks.forEach { it ->
                    cachedBooks[it.book_id] = it
                }

                // Recommendations whose book_id already exists locally are dropped, and the cache
                // is overwritten with the rest, so dropped ones don't come back. The result is the
                // sorted local books followed by the remaining recommendations.
                CacheManager.getShuJiaRecommendBooks().forEach { book ->
                    when {
                        !cachedBooks.containsKey(book.book_id) -> {
                            recommendBooks += book
                        }
                    }
                }
                CacheManager.saveShuJiaRecommendBooks(recommendBooks)
                result += recommendBooks
                cachedBooks.clear()
                result
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : EmptySubscriber<List<Books.Book>>() {
                override fun onSuccess(data: List<Books.Book>) {
                    callback(data)
                }
            })
    }

    private class SyncSubscriber : EmptySubscriber<Books>() {
        override fun onSuccess(data: Books?) {
            data?.let {
                // The rows returned by the server are written back with saveUpdatedBooks before
                // the refresh event.
                removeBooks(it.rows)
                EventPoster.postRefreshCollectionList()

                if (!CacheManager.isPostMessageEnabled()) {
                    return
                }

                // The steps below run only when message posting is enabled, no push time was
                // stored today and new local books exist. The time is stored before the list is
                // used.
                if (TimeUtils.isSameDay(CacheManager.getLocalShujiaPushTime())) {
                    return
                }

                val bookList = getLocalBooks()
                if (bookList.isNullOrEmpty()) {
                    return
                }

                CacheManager.setLocalShujiaPushTime(System.currentTimeMillis())

                XsApp.getInstance().getAppName()
                bookList.size
                bookList.forEach { book ->
                    book.book_name
                }
            }
        }
    }

    private object LastUptimeComparator : Comparator<Books.Book> {
        override fun compare(o1: Books.Book, o2: Books.Book): Int {
            // The arguments are swapped, so larger values sort first. Nulls, which compareValues
            // treats as smallest, end up last.
            return compareValues(o2.last_uptime, o1.last_uptime)
        }
    }

    private object ReadTimeComparator : Comparator<Books.Book> {
        override fun compare(o1: Books.Book, o2: Books.Book): Int {
            // Same descending order as LastUptimeComparator, but by read_time.
            return compareValues(o2.read_time, o1.read_time)
        }
    }
}
