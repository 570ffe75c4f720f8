/*
 * Lists the audiobooks that ListenAudioCache reports as downloaded and lets the user open or
 * delete each one. loadBooks refills bookList from the cache and hands that same list object to
 * the inner adapter, so bookList positions are adapter positions. Row taps and delete-icon taps
 * reach the activity through an OnItemClickListener. Tapping a row opens DownloadAudioActivity,
 * and a confirmed delete reloads the whole list. When a result comes back, onActivityResult either
 * updates one entry in place or removes it.
 */
package com.zalratec.hailiangxs.page.audionew

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.page.listen.tool.OnItemClickListener
import com.zalratec.hailiangxs.utils.audio.AudioBook
import com.zalratec.hailiangxs.utils.audio.ListenAudioCache
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader

class DownloadListActivity : BaseActivity() {

    companion object {
        /**
         * A null activity does nothing; otherwise the new screen slides in from the right over the
         * one that launched it.
         */
        fun start(activity: Activity?) {
            activity?.let {
                activity.startActivity(Intent(it, DownloadListActivity::class.java))
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_audio_download_list
    }

    override fun getPageName(): String {
        return "下载内容列表"
    }

    private var layoutManager: RecyclerView.LayoutManager? = null
    private val adapter: DownloadAdapter = DownloadAdapter()
    /**
     * The adapter holds a reference to this same list, so changing it in place and then calling
     * notifyDataSetChanged is enough to update the rows.
     */
    private val bookList: ArrayList<AudioBook> = ArrayList()

    private fun loadBooks() {
        // The list is cleared before the cache is read, so repeated calls replace the contents
        // rather than adding duplicates.
        bookList.clear()
        bookList.addAll(ListenAudioCache.getDownloadedBooks())
        adapter.setBooks(bookList)
        // The no-data view is only ever shown from here; nothing in this class hides it again.
        if (bookList.size == 0) {
            showEmptyView()
        }
    }

    /**
     * The included no-data layout is recoloured with the listen theme colours each time it is
     * shown.
     */
    private fun showEmptyView() {
        findViewById<View>(R.id.inc_no_data).visibility = View.VISIBLE
        findViewById<View>(R.id.inc_no_data).findViewById<RelativeLayout>(R.id.nodata_bg).setBackgroundColor(ColorUtils.getColor(R.color.listen_bg))
        findViewById<View>(R.id.inc_no_data).findViewById<TextView>(R.id.tv_no_data).setTextColor(ColorUtils.getColor(R.color.detail_header))
    }

    override fun initData() {
    }

    override fun initViews() {
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.mBuyBookRv).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.mBuyBookRv).adapter = adapter
        statusBarColor = R.color.listen_bg
        findViewById<TitleView>(R.id.mTitleView).setOnClickLeftListener {
            finish()
        }
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // getOrNull skips a position that no longer exists, for example one from a row
                // bound before the list shrank.
                bookList.getOrNull(position)?.let {
                    DownloadAudioActivity.start(this@DownloadListActivity, it.bookID)
                }
            }

            // The adapter sends delete-icon taps here rather than real long presses. The list
            // reloads only when the dialog callback reports true.
            override fun onItemLongClick(view: View, position: Int) {
                bookList.getOrNull(position)?.let { audioBook ->
                    ListenAudioCache.showDeleteBookDialog(
                        this@DownloadListActivity,
                        audioBook
                    ) { result ->
                        if (result) {
                            loadBooks()
                        }
                    }
                }
            }
        })
        // The listener is set before the first load, so the rows bound at that point already get
        // their click handlers.
        loadBooks()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 200 with result code 20, a data intent and a positive "bookid" is
        // handled. For example, a "chaptercount" of 5 sets the matching record's status to 5 and
        // its row shows "5". A "chaptercount" of 0 or less removes the record instead.
        if (requestCode == 200 && resultCode == 20 && null != data) {
            val bookId = data.getIntExtra("bookid", 0)
            if (bookId > 0) {
                val chapterCount = data.getIntExtra("chaptercount", 0)
                bookList.forEach {
                    // The record is matched by its bookID field against the returned
                    // "bookid" value.
                    if (it.bookID == bookId) {
                        if (chapterCount > 0) {
                            it.status = chapterCount
                            adapter.notifyDataSetChanged()
                        } else {
                            bookList.remove(it)
                            adapter.notifyDataSetChanged()
                            if (bookList.size == 0) {
                                showEmptyView()
                            }
                        }
                        // Returning right after the update or removal stops forEach from going on
                        // over a list that has just changed, so only the first matching record is
                        // affected.
                        return
                    }
                }
            }
        }
    }

    private inner class DownloadAdapter : RecyclerView.Adapter<DownloadAdapter.ItemViewHolder>() {

        /**
         * The list stays null until setBooks is called, and getItemCount reports 0 while it is
         * null.
         */
        private var books: List<AudioBook>? = null
        private var itemClickListener: OnItemClickListener? = null

        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            var titleView: TextView? = null
            var coverView: ImageView? = null
            var introView: TextView? = null
            var deleteView: ImageView? = null

            init {
                titleView = itemView.findViewById(R.id.tv_book_title)
                coverView = itemView.findViewById(R.id.iv_book_icon)
                introView = itemView.findViewById(R.id.tv_book_intro)
                deleteView = itemView.findViewById(R.id.iv_listen_item_delete)
            }
        }

        override fun getItemCount(): Int {
            return books?.size ?: 0
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            books?.getOrNull(position)?.let {
                // lastChapter is used as the cover image path. When it is empty it is built from
                // bookID and author and written back onto the record, so later binds reuse it.
                if (it.lastChapter.isEmpty()) {
                    it.lastChapter =
                        ListenAudioCache.getImagePath(it.bookID, it.author)
                }
                ImageLoader.loadBookCover(holder.coverView, it.lastChapter, 20)
                // The title text comes from intro, and the second line shows status turned into a
                // string, for example 12 becomes "12".
                holder.titleView?.text = it.intro
                holder.introView?.text = "" + it.status
            }
            // Handlers are only attached if a listener was already set when the row was bound.
            // They keep the position from that bind.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener {
                    dispatchClick(this, position, it)
                }
                // Tapping the delete icon is reported as a long click so the activity can open its
                // delete dialog.
                holder.deleteView?.setOnClickListener {
                    dispatchLongClick(this, position, it)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.download_list_item, parent, false)
            return ItemViewHolder(view)
        }

        fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
            itemClickListener = mOnItemClickListener
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setBooks(parts: List<AudioBook>?) {
            books = parts
            notifyDataSetChanged()
        }

        /**
         * Both dispatchers read the listener again at tap time, so a listener that has since
         * become null is skipped safely.
         */
        private fun dispatchClick(adapter: DownloadAdapter, position: Int, it: View) {
            adapter.itemClickListener?.onItemClick(it, position)
        }

        private fun dispatchLongClick(adapter: DownloadAdapter, position: Int, it: View) {
            adapter.itemClickListener?.onItemLongClick(it, position)
        }
    }
}
