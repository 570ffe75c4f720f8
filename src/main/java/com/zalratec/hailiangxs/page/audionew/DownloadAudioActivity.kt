/*
 * Shows the downloaded chapters of one audiobook and lets the user play or delete them. initData
 * reads the book id from the launching intent and loads the cached book. Only if that book is
 * found does it fill the header and call loadChapters. loadChapters refills chapterList from the
 * download cache, sorts it by duration and hands that same list to the adapter. A confirmed delete
 * reloads the list, and each PlayStateEvent redraws the rows so the playing marker follows the
 * current chapter.
 */
package com.zalratec.hailiangxs.page.audionew

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.page.listen.service.ListenPlayController
import com.zalratec.hailiangxs.page.listen.tool.OnItemClickListener
import com.zalratec.hailiangxs.page.listen.tool.PlayStateEvent
import com.zalratec.hailiangxs.utils.ChapterCacheUtils
import com.zalratec.hailiangxs.utils.ToastUtils2
import com.zalratec.hailiangxs.utils.audio.AudioBook
import com.zalratec.hailiangxs.utils.audio.BookChapter
import com.zalratec.hailiangxs.utils.audio.ListenAudioCache
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader

import java.util.Collections

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DownloadAudioActivity : BaseActivity() {

    /**
     * Read from the intent in initData and 0 when the extra is absent; also compared with the
     * player's book id to decide row markers and whether to push the list to the player.
     */
    private var bookId: Int = 0
    /**
     * Stays null when the cache has no book for bookId, and item taps then only show a toast.
     */
    private var downloadBookModel: AudioBook? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * One list instance is shared by reference with the adapter and, while this book plays, with
     * the play controller, so clearing, adding and sorting change what they see.
     */
    private var chapterList = arrayListOf<BookChapter>()

    /**
     * Sends back the book id and the current chapter count with result code 20 before closing;
     * after deleting one of 5 chapters the caller receives 4.
     */
    override fun finish() {
        val intent = Intent()
        intent.putExtra("bookid", bookId)
        intent.putExtra("chaptercount", chapterList.size)
        setResult(20, intent)
        super.finish()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }

   /**
    * Wraps a lambda as a Comparator; if either side is null the pair compares as equal (0), so the
    * lambda only ever gets non-null chapters.
    */
   class SortComparator(private val comparison: (BookChapter, BookChapter) -> Int) :
        Comparator<BookChapter> {
        override fun compare(lhs: BookChapter?, rhs: BookChapter?): Int {
            return if (lhs != null && rhs != null) {
                comparison(lhs, rhs)
            } else 0
        }
    }


    /**
     * Builds the cover path from the cache using book id and author, stores it in lastChapter and
     * loads it into the cover view; the two text views show the book's intro and coverUrl fields.
     */
    private fun updateBookInfo(book: AudioBook) {
        val coverPath = ListenAudioCache.getImagePath(book.bookID, book.author)
        downloadBookModel?.lastChapter = coverPath
        ImageLoader.loadBookCover(findViewById<ImageView>(R.id.iv_book_cover),coverPath,20)
        findViewById<TextView>(R.id.tv_book_name).text = book.intro
        findViewById<TextView>(R.id.tv_book_desc).text = book.coverUrl
    }

    /**
     * isNatural 为 true 时升序排列，否则降序
     */
    private fun sortByOrder(isNatural: Boolean) {
        // Orders by duration difference: durations 30, 10, 20 become 10, 20, 30 when true and 30,
        // 20, 10 otherwise.
        if (isNatural) {
            sortChapters { o1, o2 ->
                o1.duration - o2.duration
            }
        } else {
            sortChapters { o1, o2 ->
                o2.duration - o1.duration
            }
        }
    }

    private fun sortChapters(comparison: (BookChapter, BookChapter) -> Int) {
        // Sorts in place, so the adapter and the player see the new order without being handed a
        // new list.
        Collections.sort(chapterList, SortComparator(comparison))
    }

    @SuppressLint("SetTextI18n")
    private fun loadChapters() {
        // Clears and refills rather than reassigning, which keeps the list identity the adapter
        // and player hold.
        chapterList.clear()
        chapterList.addAll(ListenAudioCache.getDownloadedChapters(bookId))
        val downloadedCount = chapterList.size
        // An empty list skips sorting, but its count of 0 still goes into the header text.
        if (downloadedCount > 0) {
            sortByOrder(true)
        }
        adapter.setChapters(chapterList)
        findViewById<TextView>(R.id.tv_chapter_count).text = "已下载 $downloadedCount 章"

        val playController = ListenPlayController
        // 如果当前书籍正在播放，更新播放列表
        if (playController.isPlaying && playController.isLoaded && bookId == playController.bookId()) {
            // Keeps the player's queue in step with the screen after a reload, for example after a
            // delete.
            playController.setChapterList(chapterList)
        }

    }


    /**
     * Runs on the main thread for every PlayStateEvent; a full rebind re-evaluates which row shows
     * the playing marker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    fun audioPlayStatusChange(event: PlayStateEvent) {
        adapter.notifyDataSetChanged()
    }

    override fun initViews() {
        statusBarColor = R.color.listen_bg
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.mBuyBookRv).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.mBuyBookRv).adapter = adapter
        findViewById<TitleView>(R.id.mTitleView).setOnClickLeftListener {
            finish()
        }

        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                downloadBookModel?.apply {
                    // The position indexes chapterList directly because the adapter shows that
                    // same list; an index with no chapter shows the failure toast.
                    chapterList.getOrNull(position)?.let {
                        ListenPlayController.playListBook(this@DownloadAudioActivity, this, chapterList, position, false)
                    } ?: apply {
                        ToastUtils2.show("播放失败")
                        onChapterPlayFailed(position)
                    }
                } ?: ToastUtils2.show("无播放内容")
            }

            override fun onDeleteClick(view: View, position: Int) {
                val chapter = chapterList.getOrNull(position)
                chapter?.apply {
                    // The list and count are reloaded only when the dialog callback reports true.
                    ListenAudioCache.showDeleteChapterDialog(this@DownloadAudioActivity, this@DownloadAudioActivity.bookId, this){
                        if(it) {
                            loadChapters()
                        }
                    }
                }
            }

        })
    }

    private fun onChapterPlayFailed(position: Int) {

    }

    override fun initData() {
        // bookIdKey is the same key start() writes.
        bookId = intent.getIntExtra(bookIdKey, 0)
        // If no downloaded book exists for the id, the header and list stay empty.
        ListenAudioCache.getDownloadedBook(bookId)?.let {
            downloadBookModel = it
            updateBookInfo(it)
            loadChapters()
        }
    }

    /**
     * Declared inner so bound rows can compare against the activity's bookId.
     */
    private inner class ChapterAdapter : RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder>() {
        private var chapters: List<BookChapter>? = null
        private var onItemClickListener: OnItemClickListener? = null

        @SuppressLint("NotifyDataSetChanged")
        fun setChapters(chapters: List<BookChapter>?) {
            this.chapters = chapters
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.download_detail_chapter_item, parent, false)
            return ChapterViewHolder(view)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ChapterViewHolder, position: Int) {
            // A position with no chapter leaves the row's old contents in place.
            chapters?.getOrNull(position)?.let {
                holder.run {
                    titleView?.text = it.name
                    introView?.text = ChapterCacheUtils.formatDuration(it.size)

                    // The marker shows only while this book is playing and the row name equals the
                    // current chapter name, so two chapters with the same name would both show it.
                    if (bookId == ListenPlayController.bookId() && ListenPlayController.isPlaying) {
                        if(it.name == ListenPlayController.chapterName) {
                            playPointView?.visibility = View.VISIBLE
                        } else {
                            playPointView?.visibility = View.INVISIBLE
                        }
                    } else {
                        playPointView?.visibility = View.INVISIBLE
                    }
                }
            }
            // Click handlers are set only once a listener exists, and they capture the position at
            // bind time.
            onItemClickListener?.run {
                holder.itemView.setOnClickListener {
                    onItemClickListener?.onItemClick(it, position)
                }
                holder.deleteView?.setOnClickListener {
                    onItemClickListener?.onDeleteClick(it, position)
                }
            }
        }

        override fun getItemCount(): Int {
            // Returns 0 until setChapters has been called.
            return chapters?.size ?: 0
        }

        inner class ChapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var titleView: TextView? =
                itemView.findViewById(R.id.tv_book_title)
            var introView: TextView? =
                itemView.findViewById(R.id.tv_book_intro)
            var deleteView: ImageView? =
                itemView.findViewById(R.id.iv_listen_item_delete)
            var playPointView: TextView? =
                itemView.findViewById(R.id.tv_play_point)


        }

        fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
            onItemClickListener = mOnItemClickListener
        }
    }
    override fun getLayoutId() = R.layout.activity_download_audio

    companion object {
        private const val bookIdKey = "BOOK_ID"

        /**
         * Does nothing for a null activity; otherwise starts the page for a result with request
         * code 200 and sets the slide-in transition.
         */
        fun start(mActivity: Activity?, bid: Int) {
            mActivity?.apply {
                val i = Intent(mActivity, DownloadAudioActivity::class.java)
                i.putExtra(bookIdKey, bid)
                startActivityForResult(i, 200)
                overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }



    /**
     * Set in a property initializer, so it exists before initViews or loadChapters use it.
     */
    private val adapter  = ChapterAdapter()


    override fun getPageName(): String {
        return "下载内容页面"
    }
}
