/*
 * Lets the user pick audio chapters of one book to download, twenty at a time. The book and
 * catalog reach this screen through static fields on ChapterCacheUtils, which start sets and
 * initViews reads back. initData resets every chapter and shows the first page, and the page popup
 * calls loadPage to swap the visible slice held in showData. Each BookCatalog keeps its own state
 * in audioSelectStatus (0 unselected, 1 selected, 2 locked, 3 downloaded, 4 queued or
 * downloading). Clicks, select-all, binding and the EventBus download events all rewrite that
 * state on the same shared objects. downloadSelected hands every status 1 chapter, from all pages,
 * to ListenAudioCache, and the event handlers later move those chapters to 3 or back to 0.
 */
package com.zalratec.hailiangxs.page.audionew

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.BookCatalogs.BookCatalog
import com.zalratec.hailiangxs.bean.Books.Book
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.page.audionew.view.ChapterSelectPopup
import com.zalratec.hailiangxs.page.listen.tool.AudioDownloadFailedEvent
import com.zalratec.hailiangxs.page.listen.tool.AudioDownloadSuccEvent
import com.zalratec.hailiangxs.page.listen.tool.AudioModelHolder
import com.zalratec.hailiangxs.page.listen.tool.OnItemClickListener
import com.zalratec.hailiangxs.utils.ChapterCacheUtils
import com.zalratec.hailiangxs.utils.ToastUtils2
import com.zalratec.hailiangxs.utils.audio.ListenAudioCache
import com.white.progressview.CircleProgressView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectDownloadActivity : BaseActivity() {
    /**
     * Book whose chapters are listed; read from ChapterCacheUtils in initViews, and null if none
     * was stored.
     */
    private var mBook: Book? = null
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    private val mAdapter = CatalogAdapter()
    /**
     * Full catalog in chapter order; page ranges and the chapter indexes in download events both
     * count positions in this list.
     */
    private var listData: List<BookCatalog>? = null
    /**
     * Chapters of the page now shown. loadPage gives the adapter this same list, so clearing and
     * refilling it changes what the adapter sees before the notify.
     */
    private var showData: ArrayList<BookCatalog> = ArrayList()
    /**
     * Index of the current page; nothing in this class changes it, so the first page is loaded and
     * marked as selected.
     */
    private var selectIndex: Int = 0
    private val itemCount = 20

    /**
     * Created on first use, when the page selector is first opened.
     */
    private val selectView by lazy { ChapterSelectPopup() }

    companion object {
        /**
         * The book and catalog go through static fields rather than Intent extras; when activity
         * is null, nothing is stored and nothing starts.
         */
        fun start(activity: Activity?, book: Book, listData:List<BookCatalog>) {
            if (activity != null) {
                val intent = Intent(activity, SelectDownloadActivity::class.java)
                ChapterCacheUtils.catalogs = listData
                ChapterCacheUtils.currentBook = book
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun selectAll() {
        // Only the current page is touched, and only chapters at 0; selected, locked, downloaded
        // and queued chapters keep their status. With no book, every unselected chapter becomes 1.
        if (showData.size > 0) {
            for (catalog in showData) {
                if (catalog.audioSelectStatus == 0) {
                    val book = mBook
                    if (book != null && isChapterLocked(book, catalog)) {
                        catalog.audioSelectStatus = 2
                    } else if (book != null && ListenAudioCache.isChapterDownloaded(book.book_id, catalog._id)) {
                        catalog.audioSelectStatus = 3
                    } else {
                        catalog.audioSelectStatus = 1
                    }
                }
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Only pay_type 1 and 2 books with asset_type 1 lock chapters. Chapters up to the hot number
     * are free, a VIP user has every chapter of a pay_type 1 book, and beyond that a chapter is
     * unlocked only if its id appears as a string in the bought ids.
     */
    private fun isChapterLocked(book: Book, catalog: BookCatalog): Boolean {
        if (book.pay_type != 1 && book.pay_type != 2) return false
        if (book.getUser_book_chapter_list().getAsset_type() != 1) return false
        if (book.pay_type == 1 && UserManager.isVip()) return false
        if (catalog._id <= book.getBook_hot_num()) return false
        // Example: with a hot number of 10, chapter id 10 is free, while id 11 is locked unless
        // "11" is among the bought ids. The check uses the chapter's _id, not its position in the
        // list.
        return !(book.getBuyChapterids().isNotEmpty() && book.getBuyChapterids().contains(catalog._id.toString()))
    }

    /**
     * Page list cache, filled by buildPages and handed to the popup.
     */
    private val selectItemList = ArrayList<DownloadItem>()

    // 按 itemCount 章一页划分目录
    private fun buildPages(): ArrayList<DownloadItem> {
        // Built only once. If listData was null or empty, the list stays empty and the next call
        // tries again.
        if (selectItemList.size > 0) {
            return selectItemList
        }
        listData?.let {
            val total = it.size
            var page = 0
            // Example: 45 chapters give 1~20, 21~40 and 41~45; the loop stops at page 3 because 61
            // > 45.
            while (1 + page * itemCount <= total) {
                val startIndex = 1 + page * itemCount
                var targetNum = startIndex + itemCount - 1
                if (targetNum > total)
                    targetNum = total
                // Ranges are 1-based and inclusive; loadPage reads the third and fourth arguments
                // back as bookId and chapterCount.
                val pageItem = DownloadItem("$startIndex~$targetNum", page == selectIndex, startIndex, targetNum)
                selectItemList.add(pageItem)
                page++
            }
        }
        return selectItemList
    }

    private fun loadPage(item: DownloadItem) {
        // Clearing runs before the swap, so status 1 on the page being left goes back to 0 and
        // select-all is unchecked.
        clearSelection()
        try {
            // A 1-based inclusive range maps to subList(start - 1, end), so 21~40 becomes indexes
            // 20 up to 40 exclusive. A bad range throws and is only logged, and the old page stays
            // shown.
            val m = listData?.subList(item.bookId - 1, item.chapterCount)
            m?.let {
                showData.clear()
                showData.addAll(it)
                mAdapter.setData(showData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupListeners() {
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            @SuppressLint("NotifyDataSetChanged")
            override fun onItemClick(view: View, i: Int) {
                val catalog = showData.getOrNull(i)
                if (catalog != null) {
                    when (catalog.audioSelectStatus) {
                        0 -> {
                            catalog.audioSelectStatus = 1
                            mAdapter.notifyDataSetChanged()
                        }

                        1 -> {
                            catalog.audioSelectStatus = 0
                            mAdapter.notifyDataSetChanged()
                        }

                        2 -> {
                            ToastUtils2.showToast("付费章节，请购买后再试")
                        }
                    }
                }
            }

            // Reached from the download icon of a downloaded row (see onCreateViewHolder). The
            // cached audio is deleted and the row returns to unselected; mBook must be set here.
            override fun onItemLongClick(view: View, i: Int) {
                val catalog = mAdapter.getItem(i)
                if (catalog != null) {
                    ListenAudioCache.deleteChapter(mBook!!.book_id, catalog)
                    catalog.audioSelectStatus = 0
                    mAdapter.notifyItemChanged(i)
                }
            }
        })
        // clearSelection also unchecks this box. The listener fires only when the state changes,
        // so calling clearSelection from the unchecked branch does not loop.
        findViewById<CheckBox>(R.id.cb_select_all).setOnCheckedChangeListener { v, isChecked ->
            if (isChecked)
                selectAll()
            else
                clearSelection()
        }
        findViewById<TextView>(R.id.tv_select_down_btn).setOnClickListener {
            downloadSelected()
        }

        findViewById<TextView>(R.id.select_chapter_btn).setOnClickListener {
            // An empty page list means there is no catalog yet, so a retry toast is shown instead
            // of the popup.
            if (buildPages().size > 0) {
                showPageSelector()
            }else{
                ToastUtils2.showToast("请稍后再试")
            }
        }
    }

    private fun hideMask() {
        // Starts from a fixed 0.15 rather than the current alpha, then fades out and sets the mask
        // to GONE once the fade ends.
        findViewById<View>(R.id.v_mask_win).alpha = 0.15f
        findViewById<View>(R.id.v_mask_win).animate().alpha(0f).setDuration(300).withEndAction {
            findViewById<View>(R.id.v_mask_win).visibility = View.GONE
        }
    }

    private fun showMask() {
        findViewById<View>(R.id.v_mask_win).visibility = View.VISIBLE
        findViewById<View>(R.id.v_mask_win).alpha = 0f
        // Fades in over 300 ms to the alpha held in ChapterCacheUtils.discountRate; hideMask fades
        // it back out.
        findViewById<View>(R.id.v_mask_win).animate().alpha(ChapterCacheUtils.discountRate).setDuration(300).withEndAction {

        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showPageSelector() {
        showMask()
        // Picking a page loads it; the second callback runs when the popup closes and fades the
        // mask out.
        selectView.show(this@SelectDownloadActivity, buildPages(), selectIndex, { it ->
            loadPage(it)
        }, {
            hideMask()
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun clearSelection() {
        // Only status 1 goes back to 0; locked, downloaded and queued rows keep their status.
        if (showData.size > 0) {
            for (catalog in showData) {
                if (catalog.audioSelectStatus == 1) {
                    catalog.audioSelectStatus = 0
                }
            }
            mAdapter.notifyDataSetChanged()
        }

        findViewById<CheckBox>(R.id.cb_select_all).isChecked = false
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun downloadSelected() {
        // Only one batch runs at a time, so the request is refused while ListenAudioCache reports
        // pending tasks.
        if(ListenAudioCache.hasPendingTasks()){
            ToastUtils2.showToast("下载中，请稍后")
            return
        }

        val ids = ArrayList<BookCatalog>()
        listData?.takeIf { it.isNotEmpty() }?.also {

            // Scans the whole catalog, not just the shown page. Each chosen chapter's position in
            // listData is stored as indexTemp, and the chapter is marked 4 so it can't be picked
            // again.
            it.forEachIndexed { index, catalog ->
                if (catalog.audioSelectStatus ==1) {
                    catalog.indexTemp = index
                    //待下载
                    catalog.audioSelectStatus = 4
                    ids.add(catalog)
                }
            }
        }
        // With nothing chosen or no book, nothing is downloaded and a toast asks for a selection.
        if (ids.size > 0 && mBook != null) {
            ListenAudioCache.downloadBook(mBook!!, ids)

            mAdapter.notifyDataSetChanged()
        } else {
            ToastUtils2.showToast("请选择要下载的章节")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        statusBarColor = R.color.listen_bg
        // Reads back the book and catalog that start stored in ChapterCacheUtils.
        mBook =  ChapterCacheUtils.currentBook
        listData =   ChapterCacheUtils.catalogs

        findViewById<TitleView>(R.id.mTitleView).setOnClickLeftListener { finish() }
        mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.mBuyBookRv).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.mBuyBookRv).adapter = mAdapter
        setupListeners()

        mBook?.also {

            findViewById<TextView>(R.id.book_chapter_count_title).setText("集数：${it.chapter_count}")
        }
    }

    override fun initData() {
        // Every chapter starts unselected, so states left from an earlier visit are dropped;
        // binding then works out the locked, downloaded and downloading states again.
        listData?.forEach {
            it.audioSelectStatus = 0
        }
        listData?.also {
            showData.clear()
            showData.addAll(it)
            // The full list is set first, then loadPage replaces it with the first page when one
            // exists.
            mAdapter.setData(listData)
        }

        buildPages().getOrNull(selectIndex)?.let {
            loadPage(it)
        }

    }

    private fun getBookId(): Int {
        // Returns 0 when no book is set; binding compares this value with ListenAudioCache.bookId.
        return mBook?.book_id ?: 0
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun audioDownloading(event: AudioModelHolder) {
        // Only events for this book are handled; model.order carries the book id being compared.
        if (mBook != null && event.model.order == mBook!!.book_id) {
            // The progress value (model.position) goes in as a payload, so only the progress view
            // is updated, through the payload overload of onBindViewHolder, and the row is not
            // fully rebound. model.size is the chapter's index, used as the adapter position.
            mAdapter.notifyItemChanged(event.model.size, event.model.position)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    fun audioDownloadSucc(event: AudioDownloadSuccEvent) {
        if (mBook != null && event.model.order == mBook!!.book_id) {
            // Here the chapter's index (model.size) indexes the full listData, while the adapter
            // usually shows one page in showData. The same catalog objects are shared, so a full
            // notify redraws the right row. get throws if the index is past the end of listData.
            listData?.get(event.model.size)?.let {
                it.audioSelectStatus = 3
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    fun audioDownloadFailed(event: AudioDownloadFailedEvent) {
        if (mBook != null && event.model.order == mBook!!.book_id) {
            // A failed chapter goes back to unselected so it can be chosen again.
            listData?.get(event.model.size)?.let {
                it.audioSelectStatus=0
                mAdapter.notifyDataSetChanged()
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_select_download
    }

    override fun getPageName(): String {
        return "批量下载"
    }


    /**
     * Inner class, so binding can read mBook and call isChapterLocked.
     */
    private inner class CatalogAdapter :
        RecyclerView.Adapter<CatalogAdapter.ViewHolder>() {
        private var mItemClickListener: OnItemClickListener? = null
        /**
         * Either listData or the showData list itself, whichever was passed to setData.
         */
        private var mData: List<BookCatalog>? = null

        fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
            this.mItemClickListener = mOnItemClickListener
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setData(list: List<BookCatalog>?) {
            this.mData = list
            notifyDataSetChanged()
        }

        fun getItem(index: Int): BookCatalog? {
            return mData?.getOrNull(index)
        }

        override fun getItemCount(): Int {
            return mData?.size ?: 0
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val view =
                LayoutInflater.from(viewGroup.context).inflate(R.layout.download_page_item, viewGroup, false)
            val viewHolder = ViewHolder(view)

            // The icon acts only on downloaded rows (status 3) and then calls onItemLongClick,
            // which deletes the chapter. A holder no longer in the adapter reports -1, so
            // getOrNull finds nothing.
            viewHolder.downloadIcon?.setOnClickListener { view12 ->
                mData?.getOrNull(viewHolder.adapterPosition)?.takeIf {
                    it.audioSelectStatus == 3
                }?.let { (mItemClickListener as? OnItemClickListener)?.onItemLongClick(view12, viewHolder.adapterPosition) }
            }
            return viewHolder
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            mData?.getOrNull(i)?.let { catalog ->
                viewHolder.titleView?.setText(catalog.chapter_name)

                val mBook = mBook
                mBook?.also { book ->
                    viewHolder.lockIcon?.setVisibility(if (isChapterLocked(book, catalog)) View.VISIBLE else View.INVISIBLE)

                    // Binding writes back into the shared catalog: an unlocked row at 0 or 1 whose
                    // audio is cached becomes 3, and a locked row always becomes 2.
                    if (viewHolder.lockIcon?.getVisibility() == View.INVISIBLE) {
                        if ( (catalog.audioSelectStatus==0|| catalog.audioSelectStatus==1) && ListenAudioCache.isChapterDownloaded(book.book_id, catalog._id)) {
                            //已下载
                            catalog.audioSelectStatus=3
                        }
                    }else{
                        catalog.audioSelectStatus=2
                    }

                    // A chapter in this book's running download shows as 4, overriding the result
                    // above, so a row rebound mid-download keeps its progress ring.
                    if(ListenAudioCache.bookId == getBookId() && ListenAudioCache.downloadingChapterIds.contains(catalog._id)){
                        catalog.audioSelectStatus=4
                    }
                    // Hidden by default; only status 3 shows it.
                    viewHolder.downloadIcon?.setVisibility(View.INVISIBLE)
                    when (catalog.audioSelectStatus) {
                        0 -> {
                            viewHolder.checkBox?.setChecked(false)
                            viewHolder.titleView?.setTextColor(resources.getColor(R.color.black, null))
                            viewHolder.progressView?.setVisibility(View.INVISIBLE)
                        }
                        1 -> {
                            viewHolder.checkBox?.setChecked(true)
                            viewHolder.titleView?.setTextColor(resources.getColor(R.color.black, null))
                            viewHolder.progressView?.setVisibility(View.INVISIBLE)
                        }

                        2 -> {
                            viewHolder.checkBox?.setChecked(false)
                            viewHolder.titleView?.setTextColor(resources.getColor(R.color._A9A9A9, null))
                            viewHolder.progressView?.setVisibility(View.INVISIBLE)
                        }

                        3 -> {
                            viewHolder.checkBox?.setChecked(true)
                            viewHolder.titleView?.setTextColor(resources.getColor(R.color._A9A9A9, null))
                            viewHolder.progressView?.setVisibility(View.INVISIBLE)
                            viewHolder.downloadIcon?.setVisibility(View.VISIBLE)
                        }

                        4 -> {
                            viewHolder.checkBox?.setChecked(true)
                            viewHolder.titleView?.setTextColor(resources.getColor(R.color._A9A9A9, null))
                            viewHolder.progressView?.setVisibility(View.VISIBLE)
                            // Starts the ring at 1; later progress arrives through payload
                            // notifies from audioDownloading.
                            viewHolder.progressView?.setProgress(1)
                        }
                    }
                }
            }
            if (mItemClickListener != null) {
                // The listener captures the bound position i, which stays valid until the row is
                // rebound.
                viewHolder.itemView.setOnClickListener { view -> mItemClickListener?.onItemClick(view, i) }
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
            // Empty payloads mean a full rebind. Otherwise only an Int first payload sets the
            // progress, and any other payload changes nothing.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                payloads.first().let { it as? Int }?.let {
                    holder.progressView?.setProgress(it)
                }
            }
        }

        /**
         * Views are looked up once per holder; each is nullable and is used with ?. in binding.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var titleView: TextView? = null
            var checkBox: CheckBox? = null
            var lockIcon: ImageView? = null
            var progressView: CircleProgressView? =null
            var downloadIcon: ImageView? =null
            init {
                titleView = itemView.findViewById(R.id.tv_down_chapter_item)
                checkBox = itemView.findViewById(R.id.cb_select_item)
                lockIcon = itemView.findViewById(R.id.mCatalogLockIv)
                progressView = itemView.findViewById(R.id.av_audio_anima)
                downloadIcon = itemView.findViewById(R.id.iv_audio_download)
            }
        }
    }

}
