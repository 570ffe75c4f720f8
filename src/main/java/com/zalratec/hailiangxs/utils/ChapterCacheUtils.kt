/*
 * Keeps a small in-memory cache keyed by book id, where each entry can hold a book's catalog list
 * and its detail record. It also wraps network calls for buying chapters, checking whether a
 * chapter is paid and refreshing the user's balance, and formats playback progress and durations.
 * loadCatalogs and loadBook read the cache first; on a miss they fetch the data and store it
 * through cacheCatalog, which removes the entry with the lowest counter when the map is already
 * larger than maxCacheSize. Each network result comes back through a private EmptySubscriber
 * subclass that turns success or error into one callback, passing null or false on failure.
 */
package com.zalratec.hailiangxs.utils

import android.app.Activity
import android.content.pm.PackageManager
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.bean.BookChapterBean
import com.zalratec.hailiangxs.bean.BookResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.ChapterBuyResp
import com.zalratec.hailiangxs.bean.ContentLocalResp
import com.zalratec.hailiangxs.bean.GetCoinEvent
import com.zalratec.hailiangxs.bean.MineResp
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import java.security.MessageDigest
import java.util.Locale
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ChapterCacheUtils {

    /**
     * Keys are the book id as a string. One entry can gain its catalogs from loadCatalogs and its
     * book from loadBook, because both update an existing entry instead of replacing it.
     */
    private val cacheMap = HashMap<String, CacheEntry>()
    private val maxCacheSize = 3

    /**
     * middle is the average of two _id values and is used directly as a list index, so the search
     * expects ascending _id values that match their positions. For example, with ids 0..9 and id
     * 7: middle is 4 and 7 > 4, so start becomes item 5; then (5 + 9) / 2 = 7, which matches. An
     * empty list returns null.
     */
    fun findCatalogById(intArray: List<BookCatalogs.BookCatalog>, id: Int): BookCatalogs.BookCatalog? {
        if (intArray.isEmpty()) {
            return null
        }
        var start = intArray.first()
        var end = intArray.last()

        while (start._id <= end._id) {
            val middle = (start._id + end._id) / 2

            when {
                id == intArray[middle]._id -> return intArray[middle]
                id == start._id -> return start
                id == end._id -> return end
                id < intArray[middle]._id -> {
                    end = intArray[middle - 1]
                }

                id > intArray[middle]._id -> {
                    start = intArray[middle + 1]
                }
            }
        }
        return null
    }

    fun getPlayProgressText(audioTotalDuration: Long, progress: Long): String {
        // Positions less than 1000 from the total count as finished. Otherwise the ratio is shown
        // as a percentage only from 10% up. For example, 30000 of 60000 gives 0.5 and shows 50.0%,
        // while 5000 of 60000 gives an empty string.
        return if (abs(audioTotalDuration - progress) < 1000) {
            "已播完"
        } else {
            val value = progress / (audioTotalDuration * 1.0)
            if (value >= 0.1) {
                "已播 " + String.format("%.1f", value * 100) + "%"
            } else {
                ""
            }
        }
    }

    /**
     * 是否是 vip
     */
    var vip = false

    /**
     * 是否自动购买
     */
    var autoBuy = false

    val discountRate = 0.2f
    var coinName = "书币"

    var currentBook: Books.Book? = null

    var catalogs: List<BookCatalogs.BookCatalog>? = null

    fun getValidProgress(audioTotalDuration: Long, progress: Long): Long {
        // Uses a wider 2000 end window than getPlayProgressText. It returns 0 both near the end
        // and below 10%, so the saved position is kept only between those bounds. For example,
        // 5000 of 100000 is 0.05 and returns 0.
        return if (abs(audioTotalDuration - progress) < 2000L) {
            0L
        } else {
            val value = progress / (audioTotalDuration * 1.0)
            if (value >= 0.1) progress else 0L
        }
    }

    /**
     * duration is in seconds, judging by the /60 and /3600 splits. For example, 3725 gives
     * 01:02:05 and 75 gives 01:15.
     */
    fun formatDuration(duration: Long): String {
        return if (duration <= 0) {
            "00:00"
        } else if (duration < 60) {
            // 小于1分钟，只显示秒
            String.format(Locale.getDefault(), "00:%02d", duration % 60)
        } else if (duration < 3600) {
            // 小于1小时，显示分:秒
            String.format(Locale.getDefault(), "%02d:%02d", duration / 60, duration % 60)
        } else {
            // 大于1小时，显示时:分:秒
            String.format(
                Locale.getDefault(),
                "%02d:%02d:%02d",
                duration / 3600,
                (duration % 3600) / 60,
                duration % 60
            )
        }
    }

    /**
     * 购买章节
     */
    fun buyChapter(
        bookId: Int,
        chapterId: Int,
        chapterNumber: Int,
        isVoucher: Boolean = false,
        callback: ((ChapterBuyResp?) -> Unit)?
    ) {
        val params: MutableMap<String, String> = HashMap()
        params["book_id"] = bookId.toString()
        params["chapter_id"] = chapterId.toString()
        params["chapter_number"] = chapterNumber.toString()
        // asset_type switches on isVoucher, while buy_chapter_status is sent as a fixed value.
        params["asset_type"] = if (isVoucher) "2" else "1"
        params["buy_chapter_status"] = "2"

        BookApiClient.getMainInstance().getChapterBuy(params)
            .subscribe(BuyChapterCallback(callback))
    }

    /**
     * 调试时间
     */
    fun measureTime(block: (() -> Unit)?): String {
        // Wall-clock milliseconds around the block, returned as text. A null block gives the time
        // of the two clock reads alone.
        val startTime = System.currentTimeMillis()
        block?.invoke()
        val endTime = System.currentTimeMillis()

        val elapsedTime = endTime - startTime
        return "$elapsedTime"
    }

    /**
     * Collapses the response into a single callback, and null stands for an error.
     */
    private class BuyChapterCallback(private val callback: ((ChapterBuyResp?) -> Unit)?) :
        EmptySubscriber<ChapterBuyResp>() {
        override fun onSuccess(t: ChapterBuyResp) {
            callback?.invoke(t)
        }

        override fun onError(e: Throwable?) {
            callback?.invoke(null)
        }
    }

    fun loadCatalogs(
        id: Int,
        chapterUrl: String,
        callback: ((List<BookCatalogs.BookCatalog>?) -> Unit)?
    ) {
        // Invalid input answers null at once, with no cache lookup or network call.
        if (id < 1 || chapterUrl.isEmpty()) {
            callback?.invoke(null)
            return
        }

        val catalogs = getCachedCatalogs(id)
        // The cached list is used only when a callback exists. With a null callback the method
        // goes on to fetch and cache anyway.
        if (catalogs != null && callback != null) {
            callback.invoke(catalogs)
            return
        }

        val thisRun = this
        // The download and JSON parse run on the io scheduler, and the cache update and callback
        // run on the main thread. Any error reaches the callback as null.
        Observable.just(chapterUrl)
            .map {
                fetchCatalogs(chapterUrl, it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onCatalogsLoaded(id, thisRun, callback, it) }, { callback?.invoke(null) })
    }

    private fun fetchCatalogs(
        chapterUrl: String,
        it: String?
    ): List<BookCatalogs.BookCatalog>? {
        val result =
            BookApiClient.getMainInstance().downloadContent(chapterUrl)
        // An empty or null download body is treated as no catalog rather than parsed.
        return if (TextUtils.isEmpty(result)) {
            null
        } else {
            val gson = Gson()
            // The TypeToken keeps the generic list type so that Gson builds BookCatalog items
            // instead of raw maps.
            val type =
                object :
                    TypeToken<List<BookCatalogs.BookCatalog>>() {}.type
            gson.fromJson<List<BookCatalogs.BookCatalog>>(result, type)
        }
    }

    private fun onCatalogsLoaded(
        id: Int,
        thisRun: ChapterCacheUtils,
        callback: ((List<BookCatalogs.BookCatalog>?) -> Unit)?,
        it: List<BookCatalogs.BookCatalog>?
    ) {
        // An existing entry only gets its catalogs swapped, which keeps its book and counter.
        // Otherwise a new entry is created with no book.
        val v = cacheMap[id.toString()]
        if (v != null) {
            v.catalogs = it
        } else {
            thisRun.cacheCatalog(id, it, null)
        }

        // The callback also runs when the parsed list is null.
        callback?.invoke(it)
    }

    private fun cacheCatalog(
        id: Int,
        it: List<BookCatalogs.BookCatalog>?,
        book: Books.Book?
    ) {
        // The size is checked before the insert. Eviction removes the entry with the smallest
        // counter, for example counters {1:5, 2:0, 3:2, 4:1} remove key 2. Ties go to whichever
        // key HashMap iteration reaches first.
        if (cacheMap.size > maxCacheSize) {
            // 删除使用次数最少的
            var removeKey = ""
            var max = Int.MAX_VALUE
            cacheMap.forEach { key, value ->
                if (value.counter < max) {
                    max = value.counter
                    removeKey = key
                }
            }

            cacheMap.remove(removeKey)
        }

        // A fresh entry starts with counter 0, so a newly added book is the first candidate for
        // the next eviction until it is read.
        val cached = CacheEntry()
        cached.index = id
        cached.catalogs = it
        cached.book = book

        // put以替换重复部分
        cacheMap.put(id.toString(), cached)
    }

    fun loadBook(id: Int, force: Boolean, callback: ((Books.Book?) -> Unit)?) {
        if (id < 1) {
            callback?.invoke(null)
            return
        }

        // force skips the cache read, but the fetched result still updates the cache.
        if (!force) {
            val book = getCachedBook(id)
            if (book != null) {
                callback?.invoke(book)
                return
            }
        }

        BookApiClient.getMainInstance()
            .getNovelDetail(id)
            .subscribe(BookInfoCallback(callback, id))
    }

    private class BookInfoCallback(
        private val callback: ((Books.Book?) -> Unit)?,
        private val bookId: Int
    ) :
        EmptySubscriber<BookResp>() {
        override fun onSuccess(resp: BookResp?) {
            super.onSuccess(resp)
            // Only a non-null result is cached. The callback receives the result, or null, either
            // way.
            if (resp?.result != null) {
                val id = bookId
                val v = cacheMap[id.toString()]
                if (v != null) {
                    v.book = resp.result
                } else {
                    cacheCatalog(id, null, resp.result)
                }
            }
            callback?.invoke(resp?.result)
        }

        override fun onError(e: Throwable?) {
            super.onError(e)
            callback?.invoke(null)
        }
    }

    private fun getCachedCatalogs(id: Int): List<BookCatalogs.BookCatalog>? {
        val v = cacheMap[id.toString()]
        // Every lookup adds one to the counter. A catalog read and a book read both count toward
        // the same entry's standing for eviction.
        v?.counter = v!!.counter + 1 // 增加计数器
        return v?.catalogs
    }

    private fun getCachedBook(id: Int): Books.Book? {
        val v = cacheMap[id.toString()]
        v?.counter = v!!.counter + 1 // 增加计数器
        return v?.book
    }

    private class CacheEntry {
        /**
         * Holds the book id as well, although lookups go through the map key.
         */
        var index = 0
        var catalogs: List<BookCatalogs.BookCatalog>? = null
        var book: Books.Book? = null

        var counter = 0
    }

    /**
     * 检查是否付费
     */
    fun checkChapterPaid(
        book: Books.Book?,
        chapterId: Int,
        callback: ((BookChapterBean?, Boolean, String) -> Unit)?
    ) {
        // A null book skips the request and reports not paid with the fallback message.
        if (book != null) {
            val params = HashMap<String, String>()
            params["book_id"] = book.book_id.toString()
            params["book_from_id"] = book.book_from_id.toString()
            params["chapter_id"] = chapterId.toString()
            params["file_type"] = "5"
            BookApiClient.getMainInstance()
                .getBookContent(params)
                .subscribe(ChapterPayCallback(callback))
        } else {
            callback?.invoke(null, false, "稍后")
        }
    }

    private class ChapterPayCallback(private val callback: ((BookChapterBean?, Boolean, String) -> Unit)?) :
        EmptySubscriber<ContentLocalResp>() {

        override fun onSuccess(resp: ContentLocalResp?) {
            super.onSuccess(resp)
            if (resp?.result != null) {
                // The chapter is reported as needing payment only when pay_status is 1 and price
                // is positive. For example, pay_status 1 with price 0 reports false.
                if (resp.result!!.pay_status == 1 && resp.result!!.price > 0) {
                    callback?.invoke(resp.result, true, "")
                } else {
                    callback?.invoke(resp.result, false, "")
                }
            } else {
                // A missing result passes the server message, or the fallback when the message is
                // null.
                callback?.invoke(null, false, resp?.message ?: "稍后")
            }
        }

        override fun onError(e: Throwable?) {
            super.onError(e)
            callback?.invoke(null, false, "稍后")
        }
    }

    fun refreshMine(callback: (() -> Unit)?) {
        val call = BookApiClient.getMainInstance().getMineInfo()
        call.subscribe(MineInfoCallback(callback))
    }

    private class MineInfoCallback(private val callback: (() -> Unit)?) :
        EmptySubscriber<MineResp>() {

        override fun onSuccess(mine: MineResp) {
            // The balance and VIP time are written only for a success code with a result.
            // GetCoinEvent then lets EventBus subscribers reload the coin display.
            if (AppInfo.isSuccessCode(mine.code) && mine.result != null) {
                CacheManager.setUserBookBalance(mine.result!!.book_balance)

                val info = UserManager.userInfo2
                // A null vip_effective_time is stored as 0.
                info.vip_effective_time = mine.result!!.vip_effective_time ?: 0L
                CacheManager.saveUserInfo(info)
                EventBus.getDefault().post(GetCoinEvent())
            }
        }

        /**
         * The caller's callback is run from onResult instead of onSuccess, so it does not depend
         * on the checks in onSuccess.
         */
        override fun onResult(success: Boolean, result: MineResp?, error: Throwable?) {
            super.onResult(success, result, error)
            callback?.invoke()
        }
    }

    fun getSignatureSha256(activity: Activity): String? {
        try {
            val packageInfo = activity.packageManager.getPackageInfo(
                activity.packageName,
                PackageManager.GET_SIGNATURES
            )
            val signatures = packageInfo.signatures
            // Only the first signature in the array is hashed.
            val cert = signatures[0].toByteArray()
            // SHA256
            val md = MessageDigest.getInstance("SHA256")
            val publicKey = md.digest(cert)
            val hexString = StringBuffer()
            for (oneByte in publicKey) {
                // Each byte is masked to 0..255 and printed as uppercase hex, padded to two digits
                // (0x0A becomes 0A). A colon follows each byte.
                var appendString =
                    Integer.toHexString(0xFF and oneByte.toInt()).uppercase(Locale.US)
                if (appendString.length == 1) hexString.append("0")
                hexString.append(appendString).append(":")
            }
            val result: String = hexString.toString()
            val SHA256result = result.substring(0, result.length - 1)
            log("SHA256:$SHA256result")
            // The last character is cut off to drop the trailing colon. Any exception leads to a
            // null return.
            return result.substring(0, result.length - 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    fun getHalfValue(v: Long): String {
        // Integer division drops the remainder. For example, 7 gives 2 + 3 = 5.
        return (2 + v / 2).toString()
    }

    fun log(message: String) {
    }
}
