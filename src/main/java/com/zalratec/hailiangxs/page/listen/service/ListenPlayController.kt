package com.zalratec.hailiangxs.page.listen.service

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.bean.BookChapterBean
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.ContentLocalResp
import com.zalratec.hailiangxs.manager.HistoryManager
import com.zalratec.hailiangxs.page.listen.tool.IndexChangedEvent
import com.zalratec.hailiangxs.page.listen.tool.ListenProgressEvent
import com.zalratec.hailiangxs.page.listen.tool.PlayStateEvent
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.AnalyticsReporter
import com.zalratec.hailiangxs.utils.ChapterCacheUtils
import com.zalratec.hailiangxs.utils.SpCaches
import com.zalratec.hailiangxs.utils.ToastUtils2
import com.zalratec.hailiangxs.utils.audio.AudioBook
import com.zalratec.hailiangxs.utils.audio.BookChapter
import com.zalratec.hailiangxs.utils.audio.ListenAudioCache
import org.greenrobot.eventbus.EventBus

/**
 * ListenPlayController - 听书播放控制器（单例，全局状态管理）。
 *
 * 向 AudioPlayService 发送播放指令，并维护播放相关的状态：
 * - 播放状态：停止(0) / 播放中(1) / 暂停(3)
 * - 章节来源：书籍章节（本地缓存或 API 获取），或列表章节（playListBook）
 * - 播放控制：上一首/下一首/暂停/恢复/快进/快退/调速
 * - 定时停止：按分钟或按章节数关闭（通过 IndexChangedEvent 通知 UI）
 * - 片头片尾跳过：读取 / 保存 / 清除 SP 中的跳过时间
 * - 播放记录：记录最后播放的书籍和章节，供下次继续播放
 */
@Suppress("NAME_SHADOWING")
object ListenPlayController {

    // ==================== 状态字段 ====================

    var playMode: Int = 0
        private set
    var currentItem: BookChapter? = null
    var isLoaded = false       // true=列表章节模式, false=书籍章节模式
    private var fallbackBookId = 0     // 兜底 bookId，当 currentBook 为 null 时使用

    var chapterId: Int = 0
    var duration: Long = 0
    var position: Long = 0
    var currentBook: Books.Book? = null
        private set
    var coverBitmap: Bitmap? = null
    var chapterBean: BookChapterBean? = null
    var sourceType = 0
    private var progressCallback: ((Int, BookChapterBean?) -> Unit)? = null
    private var chapterCallback: ((BookChapterBean) -> Unit)? = null
    var currentIndex = -1
    var chapterName = ""
    private var defaultBookName = ""
    private var chapterCache = hashMapOf<Int, BookChapterBean>()
    var coverUrl = ""
    var speed = 1.0f

    /** 快进 / 快退的步长（毫秒） */
    private var marginMs = 15000

    val chapterList: ArrayList<BookChapter> by lazy { ArrayList() }

    /** 章节目录缓存持有者，每次切书时替换目录列表 */
    var catalogHolder = CatalogHolder()

    /** 阅读记录上报防重列表（避免同一本书重复上报 reportProgress） */
    private val recordedIds = arrayListOf<Int>()

    // ==================== 定时器 ====================

    var sleepMinutes = 0
    var timerActive = false
    var timerRemaining = 0       // 定时器剩余次数（播完一章减 1）
    var timerTicks = 0           // 定时器初始次数

    // ==================== 跳过片头片尾 ====================

    private val jumpHeaderKey = "jumpHeaderTimeKey0"
    private val jumpFooterKey = "jumpFooterTimeKey0"

    var jumpEnabled: Boolean = false
    var jumpHeaderTime: Int = 0
    var jumpFooterTime: Int = 0

    /** 目录缓存持有者，避免每次播放都重新加载章节列表 */
    class CatalogHolder {
        var bookId = 0
        var catalogs: List<BookCatalogs.BookCatalog>? = null
    }

    // ==================== 基础信息 ====================

    fun getBookName(): String = currentBook?.book_name ?: defaultBookName

    fun bookId(): Int = currentBook?.book_id ?: fallbackBookId

    fun getCoverBitmap(res: Resources): Bitmap =
        coverBitmap ?: BitmapFactory.decodeResource(res, R.mipmap.icon)

    fun lastPlayInfo(): LastPlayInfo? =
        SpCaches.prefs.getObject("lastInfo", LastPlayInfo::class.java)

    val isPlaying: Boolean get() = playMode == 1

    fun setBook(book: Books.Book?) {
        this.currentBook = book
        coverUrl = book?.book_cover ?: ""
    }

    fun setChapterList(list: ArrayList<BookChapter>) {
        chapterList.clear()
        chapterList.addAll(list)
    }

    fun loadJumpTimes() {
        jumpHeaderTime = SpCaches.prefs2.getIntOr(jumpHeaderKey, 0)
        jumpFooterTime = SpCaches.prefs2.getIntOr(jumpFooterKey, 0)
        if (jumpHeaderTime > 0 || jumpFooterTime > 0) jumpEnabled = true
    }

    fun saveJumpTimes(header: Int, footer: Int) {
        if (header <= 0 && footer <= 0) {
            clearJumpTimes()
            return
        }
        jumpEnabled = true
        jumpHeaderTime = header
        jumpFooterTime = footer
        SpCaches.prefs2.putInt(jumpHeaderKey, jumpHeaderTime)
        SpCaches.prefs2.putInt(jumpFooterKey, jumpFooterTime)
    }

    fun clearJumpTimes() {
        jumpEnabled = false
        jumpHeaderTime = 0
        jumpFooterTime = 0
        SpCaches.prefs2.putInt(jumpHeaderKey, 0)
        SpCaches.prefs2.putInt(jumpFooterKey, 0)
    }

    // ==================== 章节目录查询 ====================

    /**
     * 获取当前书籍的章节目录，优先使用缓存的目录（避免切书时重复加载）。
     */
    fun loadCatalogs(callback: ((List<BookCatalogs.BookCatalog>?) -> Unit)?) {
        val book = currentBook
        if (book != null) {
            if (catalogHolder.bookId == book.book_id) {
                callback?.invoke(catalogHolder.catalogs)
                return
            }
            val chapterListStr = currentBook?.chapter_list
            if (chapterListStr != null) {
                ChapterCacheUtils.loadCatalogs(bookId(), chapterListStr) { catalogs ->
                    catalogHolder.bookId = currentBook?.book_id ?: 0
                    catalogHolder.catalogs = catalogs
                    callback?.invoke(catalogs)
                }
                return
            }
        }
        callback?.invoke(null)
    }

    private fun loadBook(bookId: Int, callback: ((Books.Book?) -> Unit)?) {
        ChapterCacheUtils.loadBook(bookId, false) { book ->
            callback?.invoke(book)
        }
    }

    private fun dispatchPlayState(context: Context, isJump: Boolean) {
        when (playMode) {
            1 -> pausePlay(context)       // 播放中 -> 暂停
            3 -> resumePlay(context)      // 暂停 -> 恢复
            else -> playMusicIndex(context, currentIndex, isJump)
        }
    }

    fun addTimer(context: Context) {
        context.startService(Intent(context, AudioPlayService::class.java).apply {
            action = "addTimer"
        })
    }

    private fun preparePlayback(context: Context, item: BookChapter, isJump: Boolean) {
        currentItem = item
        isLoaded = true
        chapterName = item.name
        chapterId = item.duration
        item.url = ListenAudioCache.getDecryptedChapterPathOf(context, bookId(), item)
        startPlayback(context, item.url, isJump)
    }

    fun adjustProgress(context: Context, position: Int) {
        if (!AudioPlayService.isRunning()) {
            dispatchPlayState(context, false)
        } else {
            context.startService(Intent(context, AudioPlayService::class.java).apply {
                action = "adjustProgress"
                putExtra("position", position)
            })
        }
    }

    fun setSpeed(context: Context, speed: Float) {
        if (!AudioPlayService.isRunning()) {
            dispatchPlayState(context, false)
        } else {
            this@ListenPlayController.speed = speed
            context.startService(Intent(context, AudioPlayService::class.java).apply {
                action = "adjustSpeed"
                putExtra("adjust", speed)
            })
        }
    }

    fun removeRecord(context: Context) {
        if (!AudioPlayService.isRunning()) return
        context.startService(Intent(context, AudioPlayService::class.java).apply {
            action = "clear"
        })
    }

    fun playFromList(context: Context, index: Int, isJump: Boolean) {
        val item = chapterList.getOrNull(index) ?: return
        preparePlayback(context, item, isJump)
    }

    /** 快进 */
    fun forward(context: Context) {
        if (!AudioPlayService.isRunning()) {
            dispatchPlayState(context, false)
        } else {
            context.startService(Intent(context, AudioPlayService::class.java).apply {
                action = "changeProgress"
                putExtra("margin", marginMs)
            })
        }
    }

    /** 快退 */
    fun backward(context: Context) {
        if (!AudioPlayService.isRunning()) {
            dispatchPlayState(context, false)
        } else {
            context.startService(Intent(context, AudioPlayService::class.java).apply {
                action = "changeProgress"
                putExtra("margin", -marginMs)
            })
        }
    }

    /** 暂停播放 */
    fun pausePlay(context: Context) {
        if (!AudioPlayService.isRunning()) return
        context.startService(Intent(context, AudioPlayService::class.java).apply {
            action = "pause"
        })
    }

    /** 恢复播放 */
    fun resumePlay(context: Context) {
        if (!AudioPlayService.isRunning()) return
        context.startService(Intent(context, AudioPlayService::class.java).apply {
            action = "resume"
        })
    }

    /** 停止播放 */
    fun stopPlay(context: Context) {
        if (!AudioPlayService.isRunning()) return
        context.startService(Intent(context, AudioPlayService::class.java).apply {
            action = "stop"
        })
    }

    fun clearCallbacks() {
        chapterCallback = null
        progressCallback = null
    }

    /** 发送播放指令，地址为空时停止播放 */
    private fun startPlayback(context: Context, streamUrl: String, isJump: Boolean) {
        if (streamUrl.isEmpty()) {
            stopPlay(context)
            return
        }
        val intent = Intent(context, AudioPlayService::class.java).apply {
            action = "play"
            putExtra("url", streamUrl)
            putExtra("isJump", isJump)
        }
        context.startService(intent)
    }

    /**
     * 获取章节内容。
     *
     * 1. checkLocal 为 true 时优先从本地缓存读取章节
     * 2. 其次使用内存中缓存的章节
     * 3. 都没有则从 API 获取内容并缓存
     */
    private fun loadChapter(
        context: Context, checkLocal: Boolean, index: Int,
        callback: ((BookChapterBean?, Boolean) -> Unit)?
    ) {
        if (checkLocal && ListenAudioCache.isChapterDownloaded(bookId(), index)) {
            val filePath = ListenAudioCache.getDecryptedChapterPath(context, bookId(), index)
            val chapterBean = BookChapterBean()
            chapterBean.content = filePath
            val chapterData = catalogHolder.catalogs?.getOrNull(index - 1)
            chapterData?.let {
                chapterBean.name = it.chapter_name
                chapterBean.next_id = it._id + 1
            }
            callback?.invoke(chapterBean, false)
            return
        }
        val chapterBean = chapterCache[index]
        if (chapterBean != null && callback != null) {
            callback.invoke(chapterBean, false)
        } else {
            requestChapter(index) { result, pending ->
                if (result != null) {
                    chapterCache[index] = result
                    callback?.invoke(result, pending)
                } else {
                    callback?.invoke(null, pending)
                }
            }
        }
    }

    /**
     * 从 API 请求章节内容，回调的第二个参数表示是否为需要解锁的收费章节。
     */
    private fun requestChapter(index: Int, callback: ((BookChapterBean?, Boolean) -> Unit)?) {
        val book = currentBook
        if (book != null) {
            val params = hashMapOf(
                "book_id" to book.book_id.toString(),
                "book_from_id" to book.book_from_id.toString(),
                "chapter_id" to index.toString(),
                "file_type" to "5"
            )
            BookApiClient.getMainInstance().getBookContent(params)
                .subscribe(object : EmptySubscriber<ContentLocalResp>() {
                    override fun onSuccess(resp: ContentLocalResp?) {
                        super.onSuccess(resp)
                        val chapter = resp?.result
                        if (chapter != null) {
                            if (chapter.pay_status == 1 && chapter.price > 0) {
                                callback?.invoke(null, true)
                                if (chapterCallback != null) {
                                    chapterCallback?.invoke(chapter)
                                } else if (progressCallback == null) {
                                    ToastUtils2.showTip("收费章节，请先解锁")
                                } else {
                                    progressCallback?.invoke(0, chapter)
                                }
                                return
                            }
                            val key = XsApp.getInstance().osKeyId
                            val content = chapter.content ?: ""
                            chapter.content = content.replace("osskey201908", key)
                            callback?.invoke(chapter, false)
                            return
                        }
                        callback?.invoke(null, false)
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        callback?.invoke(null, false)
                    }
                })
            return
        }
        callback?.invoke(null, false)
    }

    /** 播放书籍的指定章节 */
    fun playMusicIndex(context: Context, index: Int, isJump: Boolean) {
        loadChapter(context, true, index) { bean, pending ->
            if (bean != null) {
                currentIndex = index
                chapterBean = bean
                chapterName = bean.name
                chapterId = bean.next_id - 1
                val content = bean.content
                if (!content.isNullOrEmpty()) {
                    startPlayback(context, content, isJump)
                } else {
                    stopPlay(context)
                }
            } else if (!pending) {
                ToastUtils2.show("请稍后再试")
                stopPlay(context)
                coverUrl = ""
            }
        }
    }

    /** 按目录下标播放章节（章节号为 index + 1） */
    fun playChapter(
        context: Context, index: Int, isJump: Boolean,
        callback: ((BookChapterBean) -> Unit)? = null
    ) {
        isLoaded = false
        chapterCallback = callback
        if (index >= 0 && index <= (currentBook?.chapter_count ?: 0)) {
            playMusicIndex(context, index + 1, isJump)
            return
        }
        showToast("请稍后")
    }

    /**
     * 播放指定章节（从 UI 触发）。
     *
     * @param context  上下文
     * @param index    章节目录下标
     * @param book     目标书籍
     * @param bookId   书籍 ID（未传入书籍且当前无书籍时用于加载书籍）
     * @param isJump   是否跳过片头
     * @param catalogs 章节目录
     * @param callback 播放状态回调
     */
    fun playBook(
        context: Context,
        index: Int, book: Books.Book? = null, bookId: Int = 0,
        isJump: Boolean, catalogs: List<BookCatalogs.BookCatalog>? = null,
        callback: ((Int, BookChapterBean?) -> Unit)? = null
    ) {
        progressCallback = callback
        isLoaded = false
        val currentBook = currentBook
        if (currentBook == null) {
            if (book == null) {
                if (bookId > 0) {
                    loadBook(bookId) { loadedBook ->
                        setBook(loadedBook)
                        loadCatalogs { _ ->
                            playChapter(context, index, isJump)
                            callback?.invoke(0, null)
                        }
                    }
                }
            } else if (catalogs != null) {
                setBook(book)
                catalogHolder.catalogs = catalogs
                catalogHolder.bookId = book.book_id
                playChapter(context, index, isJump)
            }
        } else if (book != null) {
            if (book.book_id == currentBook.book_id) {
                // 同一本书，切章
                playChapter(context, index, isJump)
            } else {
                // 不同书籍，重置相关状态后播放
                chapterCache.clear()
                stopPlay(context)
                currentIndex = 1
                if (catalogs != null) {
                    setBook(book)
                    catalogHolder.catalogs = catalogs
                    catalogHolder.bookId = book.book_id
                    playChapter(context, index, isJump)
                }
            }
        }
    }

    /** 播放上一首 */
    fun playPreviousOrComplete(context: Context) {
        if (isLoaded) {
            playRelative(context, -1)
        } else {
            playPrevious(context) { path ->
                if (path == null) {
                    (context as? BaseActivity)?.dismissLoading()
                } else if (path.isNotEmpty()) {
                    startPlayback(context, path, true)
                }
            }
        }
    }

    /** 在列表章节中按偏移切换章节，目标不存在时停止播放 */
    private fun playRelative(context: Context, offset: Int) {
        val current = currentItem
        if (current != null) {
            val index = chapterList.indexOfFirst { it.duration == current.duration }
            if (index >= 0) {
                val next = chapterList.getOrNull(index + offset)
                if (next != null) {
                    chapterName = next.name
                    chapterId = next.duration
                    preparePlayback(context, next, false)
                } else {
                    stopPlayAndClearLoading(context)
                }
                return
            }
            stopPlay(context)
            val activity = context as? BaseActivity
            if (activity != null) {
                activity.dismissLoading()
                return
            }
        }
        stopPlayAndClearLoading(context)
    }

    /** 停止播放并清除 Loading */
    private fun stopPlayAndClearLoading(context: Context) {
        stopPlay(context)
        (context as? BaseActivity)?.dismissLoading()
    }

    /** 播放完成回调，处理定时器和自动播放下一曲 */
    fun onPlayEnd(context: Context, isJump: Boolean, countTimer: Boolean = false) {
        if (timerActive && countTimer && timerRemaining > 0) {
            timerRemaining--
            EventBus.getDefault().post(IndexChangedEvent(timerRemaining))
            if (timerRemaining == 0) {
                timerTicks = 0
                timerActive = false
                stopPlay(context)
                return
            }
        }
        if (isLoaded) {
            playRelative(context, 1)
            return
        }
        playNext(context) { path ->
            if (path == null) {
                (context as? BaseActivity)?.dismissLoading()
                stopPlay(context)
            } else {
                if (path.isNotEmpty()) {
                    startPlayback(context, path, isJump)
                } else {
                    stopPlay(context)
                }
            }
        }
    }

    // ==================== 上一章 / 下一章 ====================

    fun playNext(context: Context, callback: ((String?) -> Unit)?) {
        if (currentIndex == (currentBook?.chapter_count ?: 1)) {
            showToast("已经是最后一个")
            callback?.invoke(null)
            return
        }
        if (ListenAudioCache.isChapterDownloaded(bookId(), currentIndex + 1)) {
            val chapterPath = ListenAudioCache.getDecryptedChapterPath(context, bookId(), currentIndex + 1)
            callback?.invoke(chapterPath)
            catalogHolder.catalogs?.getOrNull(currentIndex)?.let { catalog ->
                chapterName = catalog.chapter_name
                chapterId = catalog._id
            }
            currentIndex++
            return
        }
        loadChapter(context, false, currentIndex + 1) { result, _ ->
            if (result != null) {
                chapterBean = result
                currentIndex++
                chapterName = result.name
                chapterId = result.next_id - 1
                callback?.invoke(result.content ?: "")
            } else {
                callback?.invoke(null)
            }
        }
    }

    fun playPrevious(context: Context, callback: ((String?) -> Unit)?) {
        if (currentIndex == 1) {
            showToast("已经是第一个")
            callback?.invoke(null)
            return
        }
        if (ListenAudioCache.isChapterDownloaded(bookId(), currentIndex - 1)) {
            val path = ListenAudioCache.getDecryptedChapterPath(context, bookId(), currentIndex - 1)
            callback?.invoke(path)
            catalogHolder.catalogs?.let { catalogs ->
                ChapterCacheUtils.findCatalogById(catalogs, currentIndex - 1)?.let { target ->
                    chapterName = target.chapter_name
                    chapterId = target._id
                }
            }
            currentIndex--
            return
        }
        loadChapter(context, false, currentIndex - 1) { result, _ ->
            if (result != null) {
                chapterBean = result
                currentIndex--
                chapterName = result.name
                chapterId = result.next_id - 1
                callback?.invoke(result.content ?: "")
            } else {
                callback?.invoke(null)
            }
        }
    }

    // ==================== 定时器 ====================

    /** 取消定时停止播放 */
    fun cancelSleepTimer(context: Context) {
        sleepMinutes = 0
        timerActive = false
        context.startService(Intent(context, AudioPlayService::class.java).apply {
            action = "stopTimer"
        })
    }

    /** 设置定时停止播放，同时重置内部的剩余计数 */
    fun setSleepMinutes(context: Context, minutes: Int) {
        resetTimerState()
        timerActive = true
        if (!AudioPlayService.isRunning()) {
            dispatchPlayState(context, false)
        } else {
            sleepMinutes = minutes
            context.startService(Intent(context, AudioPlayService::class.java).apply {
                action = "setTimer"
                putExtra("minute", minutes)
            })
        }
    }

    /** 设置播完指定章节数后停止播放 */
    fun setChapterTimer(context: Context, count: Int) {
        cancelSleepTimer(context)
        timerActive = true
        timerRemaining = count
        timerTicks = count
    }

    private fun resetTimerState() {
        timerRemaining = 0
        timerTicks = 0
        timerActive = false
    }

    // ==================== 播放状态 ====================

    /** 更新播放状态：停止或暂停时上报阅读记录，开始播放时通知统计 */
    fun updatePlayMode(state: Int) {
        when (state) {
            0, 3 -> {
                reportProgress()
                if (!isLoaded) {
                    ListenAudioCache.flushAllLogs()
                }
                AnalyticsReporter.reportReadTime(position)
            }
            1 -> AnalyticsReporter.setReadingPosition(bookId(), chapterId)
        }
        playMode = state
        notifyPlayState(state)
        EventBus.getDefault().post(PlayStateEvent(playMode))
    }

    private fun reportProgress() {
        if (chapterId <= 0 || bookId() <= 0) return
        if (!recordedIds.contains(bookId())) {
            HistoryManager.reportProgress(bookId(), chapterId, chapterName)
            recordedIds.add(bookId())
        }
    }

    private fun notifyPlayState(state: Int) {
        progressCallback?.invoke(state, null)
    }

    // ==================== 播放控制 ====================

    /**
     * 播放最后一次收听的书（从 SP 中读取 lastInfo）。
     */
    fun playLastPlayed(context: Context) {
        // 显示加载中
        (context as? BaseActivity)?.showLoading()
        val info = lastPlayInfo()
        if (info != null) {
            if (info.index > 0 && info.bookid > 0) {
                playBook(context, info.index - 1, null, info.bookid, true, null) { _, _ ->
                    (context as? BaseActivity)?.dismissLoading()
                }
                // 设置章节 ID
                chapterId = info.chapterid
                return
            }
            ToastUtils2.show("无播放内容")
            val activity = context as? BaseActivity
            if (activity != null) {
                activity.dismissLoading()
                return
            }
        }
        // 无播放内容
        ToastUtils2.show("无播放内容")
        (context as? BaseActivity)?.dismissLoading()
    }

    /**
     * 播放列表中的章节。
     *
     * @param context   上下文
     * @param bookModel 音频书籍信息
     * @param list      章节列表
     * @param index     起始播放章节索引
     * @param isJump    是否跳过片头
     */
    fun playListBook(
        context: Context,
        bookModel: AudioBook, list: ArrayList<BookChapter>,
        index: Int, isJump: Boolean
    ) {
        val item = list.getOrNull(index)
        if (item != null) {
            if (currentBook == null || currentBook!!.book_id != bookModel.bookID) {
                setBook(null)
            }
            fallbackBookId = bookModel.bookID
            coverUrl = bookModel.lastChapter
            chapterList.clear()
            chapterList.addAll(list)
            defaultBookName = bookModel.intro
            preparePlayback(context, item, isJump)
            return
        }
        ToastUtils2.show("请稍后")
    }

    /**
     * 暂停 / 播放按钮逻辑：
     * - 有书籍对象：暂停中则恢复，否则播放当前章节
     * - 列表章节模式：暂停中则恢复，否则重新播放当前章节
     * - 未加载任何内容：播放上次播放记录
     */
    fun togglePlay(context: Context) {
        when {
            currentBook != null -> {
                if (playMode == 3) resumePlay(context)
                else playMusicIndex(context, currentIndex, true)
            }
            isLoaded -> {
                if (playMode == 3) resumePlay(context)
                else currentItem?.let { preparePlayback(context, it, true) } ?: ToastUtils2.show("暂无播放内容")
            }
            else -> playLastPlayed(context)
        }
    }

    /**
     * 列表章节模式下切换到另一本书：加载目录并按当前章节定位目录下标，之后转为书籍章节模式。
     */
    fun switchBook(book: Books.Book) {
        if (isLoaded) {
            val current = currentBook ?: return
            if (current.book_id == book.book_id) return
            setBook(book)
            loadCatalogs { catalogs ->
                if (catalogs != null) {
                    val item = currentItem
                    if (item != null) {
                        var matchedIndex = 0
                        for (catalog in catalogs) {
                            matchedIndex++
                            if (catalog._id == item.duration) {
                                currentIndex = matchedIndex
                                break
                            }
                        }
                        isLoaded = false
                    }
                }
            }
        }
    }

    /**
     * 进度更新：记录收听进度并通知 UI。
     */
    fun onProgressUpdate(position: Long, duration: Long) {
        if (chapterId > 0 && bookId() > 0) {
            val progress = String.format("%.2f", position / (duration * 1.0))
            ListenAudioCache.updateListenProgress(bookId(), chapterId, progress, position, chapterName)
        }
        this@ListenPlayController.position = position
        this@ListenPlayController.duration = duration
        EventBus.getDefault().post(ListenProgressEvent(position, duration))
    }

    // ==================== 工具方法 ====================

    /** 保存当前播放状态到 SP */
    fun saveCurrentState() {
        if (bookId() > 0 && currentIndex > 0) {
            val info = LastPlayInfo()
            info.bookid = bookId()
            info.index = currentIndex
            info.imageUrl = coverUrl
            info.chapterid = chapterId
            SpCaches.prefs.putObject("lastInfo", info)
        }
    }

    fun showToast(message: String) {
        Toast.makeText(XsApp.getInstance(), message, Toast.LENGTH_LONG).show()
    }

}
