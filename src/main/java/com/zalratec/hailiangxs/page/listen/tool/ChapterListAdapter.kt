/*
 * Shows a book's chapter catalog in a RecyclerView for the listening page, marking the chapter now
 * playing, saved listen progress, paid locks and per-chapter audio download state. setBook and
 * setCatalogs fill the adapter state. onBindViewHolder then reads ListenPlayController and
 * ListenAudioCache for the play and progress label, and ChapterViewHolder.bind sets the text, lock
 * and download icons. bind writes isLock and audioDownloadStatus back into each catalog entry, and
 * the click handlers read that state to drop taps on locked or already loaded chapters before
 * calling the OnItemClickListener. Download progress arrives as Int payloads that update only the
 * ring and the stored progress.
 */
package com.zalratec.hailiangxs.page.listen.tool

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.page.listen.service.ListenPlayController
import com.zalratec.hailiangxs.utils.ChapterCacheUtils
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.audio.ListenAudioCache
import com.white.progressview.CircleProgressView
import kotlinx.android.extensions.LayoutContainer

class ChapterListAdapter(context: Context, listener: OnItemClickListener
) : RecyclerView.Adapter<ChapterListAdapter.ChapterViewHolder>()
{
    private val inflater = LayoutInflater.from(context)
    private val catalogs = ArrayList<BookCatalogs.BookCatalog>()
    private val listener : OnItemClickListener
    /**
     * Follows book.book_id through setBook and is 0 when no book is set, which turns off the
     * now-playing highlight in onBindViewHolder.
     */
    var bookId:Int = 0
    private var book: Books.Book? = null
    var titleText: String = ""
    var titleColorRes: Int = R.color.chapter_title_night
    fun setBook(book: Books.Book?) {
        this.book = book
        this.bookId = book?.book_id ?: 0
    }
    fun getBook(): Books.Book? = book
    @SuppressLint("NotifyDataSetChanged")
    fun setCatalogs(list: List<BookCatalogs.BookCatalog>?) {
        catalogs.clear()
        if (!list.isNullOrEmpty()) {
            catalogs.addAll(list)
        }
        notifyDataSetChanged()
    }

    init {
        this.listener = listener
    }

    override fun getItemCount(): Int = catalogs.size
    /**
     * Resets the title color and hides the label first because recycled holders may still show
     * another chapter's state. It then shows either the now-playing label or the saved listen
     * progress, never both.
     */
    override fun onBindViewHolder(holder: ChapterViewHolder, position: Int) {
        val catalog = catalogs[position]
        holder.bind(catalog, this.titleText, this.titleColorRes, position)
        holder.chapterTitleView ?.setTextColor(ColorUtils.getColor(R.color.black))
        holder.playPointView ?.setVisibility(View.INVISIBLE)
        // The highlight needs play mode 1 or 4, a set book that matches the player's book, and the
        // same chapter name. The chapter is matched by name, not by _id.
        val shouldHighlight = (ListenPlayController.playMode == 1 || ListenPlayController.playMode == 4) &&
                bookId > 0 && bookId == ListenPlayController.bookId() && ListenPlayController.chapterName == catalog.chapter_name
        if (shouldHighlight) {
            holder.playPointView ?.setVisibility(View.VISIBLE)
            holder.playPointView ?.setText("正在播放")
            holder.playPointView ?.setBackgroundResource(R.drawable.bg_listen_chapter_current)
            holder.chapterTitleView ?.setTextColor(ColorUtils.getColor(R.color.main))
        }
        // This color applies to both branches; the finished case below overrides it with gray.
        holder.playPointView ?.setTextColor(ColorUtils.getColor(R.color.main))
        if (!shouldHighlight) {
            val progress = ListenAudioCache.getListenProgress(bookId, catalog._id)
            // Progress of 1000 or less counts as not started and shows no label. word_num times
            // 1000 is passed as the total, e.g. word_num 300 gives 300000 to weigh against the
            // stored progress.
            if (progress > 1000L) {
                val progressText = ChapterCacheUtils.getPlayProgressText(catalog.word_num * 1000, progress)
                if (progressText.isNotEmpty()) {
                    holder.playPointView ?.setText(progressText)
                    holder.playPointView ?.setVisibility(View.VISIBLE)
                    // The finished label gets gray text and the finished background; any other
                    // label keeps the main color and the current background.
                    if (progressText == "已播完") {
                        holder.playPointView ?.setTextColor(Color.parseColor("#BEBEBE"))
                        holder.playPointView ?.setBackgroundResource(R.drawable.bg_listen_chapter_current_over)
                    } else {
                        holder.playPointView ?.setBackgroundResource(R.drawable.bg_listen_chapter_current)
                    }
                }
            }
        }
    }

    /**
     * Partial rebind for download progress. An empty payload list falls back to the full bind. A
     * first payload that is an Int updates only the progress ring, and any other payload is
     * ignored.
     */
    override fun onBindViewHolder(
        holder: ChapterViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        val progress = payloads.firstOrNull() as? Int ?: return
        val progressView = holder.downloadProgressView
        progressView ?.setProgress(progress)
        // Stored so that a later full bind with status 2 restores the ring at the same value.
        catalogs[position].downloadProgress = progress
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterViewHolder {
        // Listeners are attached once per holder and read adapterPosition only at click time, so
        // they stay correct after rows move.
        val holder = ChapterViewHolder(inflater.inflate(R.layout.acti_listen_chapter_item, parent, false))
        holder.itemView.setOnClickListener { view ->
            onItemClick(holder, this, view)
        }
        holder.downloadIcon?.setOnClickListener { view ->
            onDownloadClick(holder, this, view)
        }
        return holder
    }

    /**
     * rootView must not be null, or the !! throws. The child views are looked up once, when the
     * holder is created.
     */
    inner class ChapterViewHolder(private val rootView: View?) : RecyclerView.ViewHolder(rootView!!),
        LayoutContainer {
        private var catalog: BookCatalogs.BookCatalog? = null

        var playPointView: TextView? = itemView.findViewById(R.id.tv_play_point)
        var playTimeView: TextView? = itemView.findViewById(R.id.tv_play_time)
        var downloadIcon: ImageView? = itemView.findViewById(R.id.iv_audio_download)
        var downloadProgressView: CircleProgressView? = itemView.findViewById(R.id.av_audio_anima)
        var playCountView: TextView? = itemView.findViewById(R.id.tv_play_count)
        var chapterTitleView: TextView ? = itemView.findViewById(R.id.tv_book_detail_chapter_item)
        override val containerView: View?
            get() = rootView
        /**
         * Fills the title, duration and play count, then decides the lock and download state.
         * Local chapters and a missing book stop early and leave isLock and audioDownloadStatus
         * untouched.
         */
        @SuppressLint("ResourceAsColor")
        fun bind(bookCatalog: BookCatalogs.BookCatalog?, name:String, titleColorRes: Int, position:Int) {
            if (bookCatalog == null) return
            this.catalog = bookCatalog;
            val chapterTitleView = itemView.findViewById<TextView?>(com.xsy.dedaolisten.R.id.tv_book_detail_chapter_item)
            chapterTitleView?.setText(this.catalog?.chapter_name)
            playTimeView?.setText(ChapterCacheUtils.formatDuration(bookCatalog.word_num.toLong()))
            // A read count of 0 is replaced for display by getHalfValue of word_num.
            val readerNum:Any = if(bookCatalog.read_num == 0L) ChapterCacheUtils.getHalfValue(bookCatalog.word_num.toLong()) else bookCatalog.read_num
            playCountView?.setText(AppInfo.formatCount(readerNum.toString()))
            // Local chapters need no download control, so both views are hidden and the lock check
            // is skipped.
            if (bookCatalog.isLocal) {
                downloadIcon?.setVisibility(View.INVISIBLE)
                downloadProgressView?.setVisibility(View.INVISIBLE)
                return
            }
            val currentBook = this@ChapterListAdapter.book
            if (currentBook == null)  return
            // && binds tighter than ||, so this reads (pay_type 2 rule) || (pay_type 1 non-VIP
            // rule), and the second when runs only if the first part is false. In each rule,
            // positions below book_hot_num are free and a chapter whose _id is in buyChapterids is
            // free; any other chapter locks and sets a lock icon. E.g. with book_hot_num 5,
            // position 3 is free, and position 7 with buyChapterids ["12"] is free for _id 12 but
            // locks for _id 13. With no purchases, pay_type 2 uses catalog_lock_sec and pay_type 1
            // uses catalog_lock.
            val needLock = (currentBook.pay_type == 2 && currentBook.user_book_chapter_list.asset_type == 1) && when {
                position < currentBook.book_hot_num ->false
                currentBook.buyChapterids.isNotEmpty() -> if (currentBook.buyChapterids.contains(bookCatalog._id.toString())) false else {
                    downloadIcon?.setImageResource(R.drawable.catalog_lock)
                    true
                }
                else -> {
                    downloadIcon?.setImageResource(R.drawable.catalog_lock_sec)
                    true
                }
            } || (currentBook.pay_type == 1 && currentBook.user_book_chapter_list.asset_type == 1
                    && !UserManager.isVip() )&& when {
                position < currentBook.book_hot_num ->false
                currentBook.buyChapterids.isNotEmpty() -> if (currentBook.buyChapterids.contains(bookCatalog._id.toString())) false else {
                    downloadIcon?.setImageResource(R.drawable.catalog_lock)
                    true
                }
                else -> {
                    downloadIcon?.setImageResource(R.drawable.catalog_lock)
                    true
                }
            }
            // Saved on the catalog entry so that onDownloadClick can refuse locked chapters.
            bookCatalog.isLock = needLock
            if (needLock) {
                downloadProgressView?.setVisibility(View.INVISIBLE)
                return
            }
            // Status 0 means not yet checked and becomes 3 if this book's chapter audio is already
            // downloaded, else 1. A chapter in the active download set for this book is forced to
            // 2 on every bind.
            if (bookCatalog.audioDownloadStatus == 0) {
                bookCatalog.audioDownloadStatus =
                    if (ListenAudioCache.isChapterDownloaded(currentBook.book_id, bookCatalog._id)) 3 else 1
            }
            if (ListenAudioCache.bookId == bookId && ListenAudioCache.downloadingChapterIds.contains(bookCatalog._id) ) {
                bookCatalog.audioDownloadStatus = 2
            }
            // Status 1 shows the download icon, 2 shows the progress ring at the stored progress,
            // and 3 shows the delete icon. Other values show the icon with whatever image it last
            // had.
            when (bookCatalog.audioDownloadStatus) {
                1 -> {
                    downloadIcon?.setImageResource(R.drawable.ic_audio_down)
                    downloadProgressView?.setVisibility(View.INVISIBLE)
                    downloadIcon?.setVisibility(View.VISIBLE)
                }
                2 -> {
                    downloadProgressView?.setVisibility(View.VISIBLE)
                    downloadProgressView?.setProgress(bookCatalog.downloadProgress)
                    downloadIcon?.setVisibility(View.INVISIBLE)
                }
                3 -> {
                    downloadIcon?.setImageResource(R.mipmap.ic_delete_chapter)
                    downloadProgressView?.setVisibility(View.INVISIBLE)
                    downloadIcon?.setVisibility(View.VISIBLE)
                }
                else -> {
                    downloadProgressView?.setVisibility(View.INVISIBLE)
                    downloadIcon?.setVisibility(View.VISIBLE)
                }
            }
        }
    }

    companion object {
        private fun onItemClick(
            viewHolder: ChapterViewHolder,
            adapter: ChapterListAdapter,
            view: View
        ) {
            // Tapping the chapter already loaded for this book does nothing, so it is not
            // restarted; unlike the highlight, the play mode is not checked here.
            val position = viewHolder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return
            if (adapter.bookId == ListenPlayController.bookId()) {
                val currentCatalog = adapter.catalogs[position]
                if (currentCatalog.chapter_name == ListenPlayController.chapterName) {
                    return
                }
            }
            adapter.listener.onItemClick(view, position)
        }

        private fun onDownloadClick(
            viewHolder: ChapterViewHolder,
            adapter: ChapterListAdapter,
            view: View
        ) {
            if (viewHolder.adapterPosition == RecyclerView.NO_POSITION) return
            // Locked chapters ignore download taps. Progress is set to 1 before the listener runs,
            // so the ring starts above zero once the row shows status 2.
            val catalog = adapter.catalogs[viewHolder.adapterPosition]
            if (catalog.isLock) return
            catalog.downloadProgress = 1
            adapter.listener.onDownloadClick(view, viewHolder.adapterPosition)
        }
    }

}
