/*
 * Shows a book's chapter catalog in a list and turns taps into playback or audio download actions.
 * initData reads the book from the arguments and wires the adapter and buttons, while lazyLoad
 * loads the catalog through ChapterCacheUtils into chapterList and the adapter and restores the
 * last listened chapter from ListenAudioCache. Play requests go through playChapter, which may
 * check purchase state before requestPlay hands the catalog to ListenPlayController, and a chosen
 * chapter is passed back to BookDetailActivity. Each catalog entry's audioDownloadStatus is shared
 * by the adapter and the download logic, and the public mark and refresh methods update rows only
 * when the event's order matches this book's id.
 */
package com.zalratec.hailiangxs.page.detail.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.BaseFragment
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.bean.BookChapterBean
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.page.audionew.SelectDownloadActivity
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.listen.service.ListenPlayController
import com.zalratec.hailiangxs.page.listen.tool.ChapterListAdapter
import com.zalratec.hailiangxs.page.listen.tool.OnItemClickListener
import com.zalratec.hailiangxs.utils.ChapterCacheUtils
import com.zalratec.hailiangxs.utils.ToastUtils2
import com.zalratec.hailiangxs.utils.audio.AudioChapterRef
import com.zalratec.hailiangxs.utils.audio.ListenAudioCache

/**
 * 小说详情页 - 目录页面
 * 功能：加载小说章节目录、展示章节列表、处理章节点击播放、支持下载章节、播放进度同步
 */
class ChapterListFragment() : BaseFragment() {
    /**
     * Read from the host activity on every access, so it reflects whatever activity the fragment
     * is attached to at that moment.
     */
    private val contextTemp: Context get() = activity
    private var book: Books.Book? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Lateinit, so every method that touches the adapter throws if it runs before initData has
     * built it.
     */
    private lateinit var mAdapter: ChapterListAdapter
    /**
     * Stays null until the catalog callback delivers a non-null list; the play and download paths
     * check for this and do nothing or show a wait toast.
     */
    private var chapterList: List<BookCatalogs.BookCatalog>? = null
    /** 上次听书的章节ID */
    private var lastListenedChapterId = 0
    /** 小说详情页 */
    // A null value means the host is not the detail page, and loading or selection callbacks
    // are then skipped.
    private val detailActivity: BookDetailActivity? get() = activity as? BookDetailActivity

    // The book travels in the arguments, so a fragment the system re-creates has it too.
    constructor(book: Books.Book?) : this() {
        arguments = Bundle().apply { putSerializable("book", book) }
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        // Restores the book that the secondary constructor stored, and leaves it null if the
        // arguments hold none.
        book = arguments?.getSerializable("book") as Books.Book?
        mAdapter = ChapterListAdapter(contextTemp, object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                playChapter(position)
            }

            override fun onDownloadClick(view: View, position: Int) {
                toggleDownload(position)
            }
        })
        mAdapter.setBook(book)
        layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_chapter_list).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_chapter_list).adapter = mAdapter

        // 批量下载
        requireView().findViewById<TextView>(R.id.tv_btn_select_download)
            .setOnClickListener(View.OnClickListener { v: View? -> this.onSelectDownloadClick(v) })
        // The continue button passes its current title text, so the label set by lazyLoad and
        // updatePlayButton decides what playFromTitle does.
        requireView().findViewById<LinearLayout>(R.id.tv_btn_play_continue)
            .setOnClickListener { playFromTitle(requireView().findViewById<TextView>(R.id.tv_btn_play_title).text.toString()) }
    }

    /**
     * 加载目录，并显示上次听书记录
     */
    @SuppressLint("SetTextI18n")
    override fun lazyLoad() {
        if (book != null) {
            loadBook(book!!)
        }
        // The default label is set first and then overwritten below, so a book with no listen log
        // keeps "播放".
        requireView().findViewById<TextView>(R.id.tv_btn_play_title).text = "播放"
        val log = ListenAudioCache.getListenLog(
            bookId
        )
        // A log only counts when it has a non-empty chapter name, and only then is the remembered
        // chapter id stored for playFromTitle.
        if (log != null && log.chapterName!!.length > 0) {
            requireView().findViewById<TextView>(R.id.tv_btn_play_title).text = "继续播放"
            requireView().findViewById<TextView>(R.id.tv_chapter_last_chapter).text =
                "上次听到：" + log.chapterName
            lastListenedChapterId = log.chapterid
            requireView().findViewById<TextView>(R.id.tv_chapter_last_chapter).visibility =
                View.VISIBLE
        }
        // Runs last so the controller's live state takes priority over the saved log whenever this
        // book is the one loaded in the controller.
        updatePlayButton(ListenPlayController.playMode)
    }

    /**
     * 根据播放按钮的标题来判断
     */
    fun playFromTitle(title: String) {
        // Tapping while this book is already playing does nothing.
        if (title == "正在播放") {
            return
        }

        // 状态 3：当前这本书已暂停，直接打开播放器
        if ((ListenPlayController.playMode == 3)
            && (ListenPlayController.bookId() == this.bookId)) {
            ListenPlayController.resumePlay(contextTemp)
            return
        }

        val chapters: List<BookCatalogs.BookCatalog>? = chapterList
        // With no catalog yet, or an empty one, the user only gets a wait toast and nothing plays.
        if (chapters != null) {
            // 有章节数据，获取播放的章节id，可能是上次听到章节id、如果没有听书记录就从第一章开始播放
            if (chapters.size > 0) {
                val lastId = lastListenedChapterId
                // A stored id of 0 means no usable listen log, so playback starts from index 0.
                if (lastId > 0) {
                    playChapter(findChapterIndex(lastId, chapters))
                } else {
                    playChapter(0)
                }
            } else {
                ToastUtils2.showToast("请稍后")
            }
        } else {
            ToastUtils2.showToast("请稍后")
        }
    }

    /**
     * 按上次听到的章节ID取下标（ID - 1），
     * 该位置的章节ID对不上时从第一章开始
     */
    private fun findChapterIndex(chapterId: Int, chapters: List<BookCatalogs.BookCatalog>): Int {
        // Assumes chapter ids run from 1 in list order: id 5 maps to index 4 and is used only if
        // the entry there has _id 5, otherwise playback falls back to index 0, as it also does
        // when the index is out of range.
        val position = chapterId - 1
        var chapter = chapters.getOrNull(position)
        if (chapter != null) {
            if (chapter._id == chapterId) {
                return position
            }
        }
        return 0
    }

    /**
     * Changes the label only when this book is the one loaded in ListenPlayController; status 1
     * shows "正在播放" and any other status shows "继续播放".
     */
    fun updatePlayButton(status: Int) {
        if (bookId == ListenPlayController.bookId()) {
            // 状态 1：正在播放
            if (status == 1) {
                requireView().findViewById<TextView>(R.id.tv_btn_play_title).text = "正在播放"
            } else {
                requireView().findViewById<TextView>(R.id.tv_btn_play_title).text = "继续播放"
            }
        }
    }

    /**
     * Here model.order is compared with the book id, model.size is the adapter row, and
     * model.position is passed as the change payload.
     */
    fun refreshItem(model: AudioChapterRef) {
        // 刷新对应item
        if (model.order == this.bookId) {
            mAdapter.notifyItemChanged(model.size, model.position)
        }
    }

    /**
     * 加载小说的章节目录
     */
    fun loadBook(book: Books.Book) {
        this.book = book
        // The loading indicator appears only when the host is BookDetailActivity, and the callback
        // dismisses it whether or not a catalog came back.
        detailActivity?.showLoading()
        // 获取章节目录
        loadChapters(book.chapter_list) { chapters ->
            if (detailActivity != null) {
                detailActivity?.dismissLoading()
            }
            // On a null result the previous catalog and adapter contents stay unchanged.
            if (chapters != null) {
                this@ChapterListFragment.setChapterList(chapters)
                mAdapter.setCatalogs(chapters)
            }
        }
    }

    /**
     * 下载目录
     */
    private fun onSelectDownloadClick(view: View?) {
        val local_catalogs = chapterList
        if (local_catalogs != null) {
            val book = book
            if (book != null) {
                // Null when the host is not a BaseActivity, and it is still passed on unchanged.
                val supportedActions =
                    contextTemp as? BaseActivity
                SelectDownloadActivity.start(
                    supportedActions,
                    book, local_catalogs
                )
            }
        }
    }

    /**
     * 播放章节：超出免费章节且未购买时先检查购买状态，否则直接播放
     */
    private fun playChapter(index: Int) {
        val book = book
        val local_catalogs = chapterList
        // Only indexes above book_hot_num with a loaded catalog reach the purchase check, and
        // everything else plays directly through requestPlay.
        if (book != null && index > book.book_hot_num && local_catalogs != null) {
            val local_catalog = local_catalogs.getOrNull(index)
            // A chapter whose id is in buyChapterids skips the check; otherwise this method
            // returns right after starting the asynchronous check.
            if (local_catalog != null && !book.buyChapterids!!.contains(local_catalog._id.toString())) {
                ChapterCacheUtils.checkChapterPaid(
                    book,
                    local_catalog._id
                ) { bookChapter, paied, mess ->
                    if (paied) {
                        // When the check reports paid, the returned chapter goes straight to the
                        // host activity and requestPlay is not called.
                        if (bookChapter != null) {
                            notifyChapterSelected(index, bookChapter)
                        }
                    } else {
                        // A non-empty message blocks playback and is shown to the user, while an
                        // empty message falls back to requestPlay.
                        if (mess.length > 0) {
                            ToastUtils2.showToast(mess)
                        } else {
                            requestPlay(index)
                        }
                    }
                }
                return
            }
        }
        // 免费章节或已购买，直接播放
        requestPlay(index)
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun requestPlay(index: Int) {
        val book = book
        // Passes the whole catalog, the index and book id 0 when no book is set; the callback
        // forwards a non-null chapter to the host activity.
        ListenPlayController.playBook(
            contextTemp,
            index, book, if (book != null) book.book_id else 0, true,
            chapterList
        ) { _, chapter ->
            if (chapter != null) {
                notifyChapterSelected(index, chapter)
            }
        }
    }

    /**
     * 回到 BookDetailActivity,带上选择播放的那个章节
     */
    private fun notifyChapterSelected(index: Int, chapter: BookChapterBean) {
        val detailActivity = detailActivity
        detailActivity?.onChapterSelected(index, chapter)
    }

    /**
     * 下载状态：1 未下载，2 下载中，3 已下载
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun toggleDownload(position: Int) {
        val local_catalogs = chapterList
        var local_catalog: BookCatalogs.BookCatalog? = null
        if (local_catalogs != null) {
            local_catalog = local_catalogs.getOrNull(position)
        }
        val book = book

        if (book != null && local_catalog != null) {
            // Status 1 starts a download, status 3 deletes the cached audio, and status 2 (in
            // progress) ignores the tap.
            if (local_catalog.audioDownloadStatus == 1) {
                // 选中下载，先标记为下载中
                local_catalog.audioDownloadStatus = 2
                // The row shows "downloading" at once, before the asynchronous purchase check
                // returns.
                mAdapter.notifyDataSetChanged()
                ChapterCacheUtils.checkChapterPaid(
                    book,
                    local_catalog._id
                ) { bookChapter, paied, mess ->
                    if (paied) {
                        ToastUtils2.showToast("请购买")
                        // 没购买取消下载
                        local_catalog.audioDownloadStatus = 1

                        mAdapter.notifyDataSetChanged()
                    }else {
                        if (mess.length > 0) {
                            ToastUtils2.showToast(mess)
                            // 没购买取消下载
                            local_catalog.audioDownloadStatus = 1
                            mAdapter.notifyDataSetChanged()
                        } else {
                            // Swaps the fixed placeholder token in the chapter content for the
                            // app's osKeyId before the entry is queued, and uses an empty string
                            // when no chapter came back.
                            val locaOssKey = XsApp.getInstance().osKeyId
                            // 没有内容时用空串
                            val content = (bookChapter?.content ?: "")
                                .replace("osskey201908", locaOssKey)
                            local_catalog.content = content
                            ListenAudioCache.enqueueChapter(
                                this@ChapterListFragment.book!!,
                                local_catalog, position
                            )
                        }
                    }
                }
            } else if (local_catalog.audioDownloadStatus == 3) {
                // Removes the cached audio for this book and chapter, then resets the row to not
                // downloaded.
                ListenAudioCache.deleteChapter(book.book_id, local_catalog)
                local_catalog.audioDownloadStatus = 1
                mAdapter.notifyItemChanged(position)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun markAudioDownloaded(model: AudioChapterRef) {
        if (model.order == this.bookId) {
            // model.size is used as the catalog index, and an out-of-range index is ignored
            // through getOrNull.
            val local_catalog: BookCatalogs.BookCatalog? = chapterList?.getOrNull(model.size)

            if (local_catalog != null) {
                local_catalog.audioDownloadStatus = 3
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun markAudioNotDownloaded(model: AudioChapterRef) {
        if (model.order == this.bookId) {
            val local_catalog: BookCatalogs.BookCatalog? = chapterList?.getOrNull(model.size)

            if (local_catalog != null) {
                local_catalog.audioDownloadStatus = 1
                mAdapter.notifyDataSetChanged()
            }
        }
    }


    fun getHostContext(): Context {
        return contextTemp
    }

    fun getChapterList(): List<BookCatalogs.BookCatalog>? {
        return chapterList
    }

    fun setChapterList(chapterList: List<BookCatalogs.BookCatalog>?) {
        this.chapterList = chapterList
    }

    /**
     * Returns 0 when no book is set, so the id comparisons elsewhere match only a controller or
     * event that also reports 0.
     */
    private val bookId: Int
        get() = if (book != null) book!!.book_id else 0


    private fun loadChapters(s: String?, complete: ((List<BookCatalogs.BookCatalog>?) -> Unit)?) {
        // A null chapter_list is sent as an empty string, and the callback is skipped entirely
        // when complete is null.
        ChapterCacheUtils.loadCatalogs(this.bookId, s ?: "") { list ->
            complete?.invoke(list)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.detail_chapter_fragment
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyAdapterChanged() {
        // 通知界面刷新
        mAdapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyAdapterReloaded() {
        mAdapter.notifyDataSetChanged()
    }
}
