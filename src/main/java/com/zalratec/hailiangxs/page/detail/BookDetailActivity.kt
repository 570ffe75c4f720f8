/*
 * Shows one book's page from the id in its intent: initViews wires the buttons, takes over any tab
 * fragments the system re-created and attaches both list adapters with no data, then initData
 * calls loadBook. A loaded book goes through bindBook, which fills the header, then loads the
 * catalogue, the tabs, the hot comments and the related books. The catalogue in catalogs is shared
 * by the drawer, the header's chapter lines, the chapter popup and the purchase flow, so each of
 * them sees whatever has arrived so far, starting from an empty list. EventBus handlers reload the
 * comments for this book id, pass play and download events to the chapter tab, and relabel the
 * join button.
 */
package com.zalratec.hailiangxs.page.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.bean.BookChapterBean
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.Comment
import com.zalratec.hailiangxs.bean.GetCommentsResp
import com.zalratec.hailiangxs.bean.support.RefreshCommentEvent
import com.zalratec.hailiangxs.databinding.DetailDrawerContainerBinding
import com.zalratec.hailiangxs.databinding.DetailMainContainerBinding
import com.zalratec.hailiangxs.databinding.HeaderDetail2Binding
import com.zalratec.hailiangxs.databinding.HeaderDetail3Binding
import com.zalratec.hailiangxs.databinding.HeaderDetailBinding
import com.zalratec.hailiangxs.manager.EventPoster
import com.zalratec.hailiangxs.page.detail.fragment.BookCommentFragment
import com.zalratec.hailiangxs.page.detail.fragment.BooksSubscriber
import com.zalratec.hailiangxs.page.detail.fragment.ChapterListFragment
import com.zalratec.hailiangxs.page.listen.service.ListenPlayController
import com.zalratec.hailiangxs.page.listen.tool.AudioDownloadFailedEvent
import com.zalratec.hailiangxs.page.listen.tool.AudioDownloadSuccEvent
import com.zalratec.hailiangxs.page.listen.tool.AudioModelHolder
import com.zalratec.hailiangxs.page.listen.tool.PlayStateEvent
import com.zalratec.hailiangxs.page.listen.tool.SpeedDialog
import com.zalratec.hailiangxs.page.listen.tool.SpeedSelectedListener
import com.zalratec.hailiangxs.page.listen.view.ListenBuyPopup
import com.zalratec.hailiangxs.page.listen.view.ListenChapterPopup
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.ChapterCacheUtils
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.ToastUtils2
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A book's detail page: the header for the template R.string.template_book_detail names, the
 * chapter tab (ChapterListFragment) and the related-books tab (BookCommentFragment), the hot
 * comments and the "大家都在看" books with their change batch, the catalogue drawer, join-shelf and
 * play buttons. A paid chapter that is not bought opens ListenBuyPopup.
 */
class BookDetailActivity : BaseActivity() {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, bookId: Int, bookFrom: String = "") {
            // The extras "bookId" and "from" are the ones initViews, the report dialog and the
            // join button read back; the slide-in transition is applied only when the context is
            // an Activity.
            context.startActivity(Intent(context, BookDetailActivity::class.java)
                .putExtra("bookId", bookId)
                .putExtra("from", bookFrom))
            (context as? Activity)?.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    /**
     * Read from the intent in initViews, 0 when the extra is missing; used for comments, the
     * report dialog and the comment-refresh filter.
     */
    private var bookId = 0
    /**
     * Stays null until loadBook's callback gets a book; each handler that needs it returns early
     * or does nothing while it is null.
     */
    private var book: Books.Book? = null
    /**
     * Empty until loadCatalogs answers; an answer of null also leaves it empty.
     */
    private var catalogs: List<BookCatalogs.BookCatalog> = emptyList()
    /**
     * Only the drawer's display order depends on this; catalogs itself is never reordered.
     */
    private var catalogReversed = false
    private lateinit var main: DetailMainContainerBinding
    private lateinit var drawer: DetailDrawerContainerBinding
    private lateinit var adapter: DetailAdapter
    /**
     * Set either from a fragment the system re-created or by the first bindBook; null before both,
     * which makes showTab do nothing.
     */
    private var chapterFragment: ChapterListFragment? = null
    private var relatedFragment: BookCommentFragment? = null
    /**
     * Both popups are made once per page and reused for every chapter.
     */
    private val buyPopup = ListenBuyPopup()
    private val chapterPopup = ListenChapterPopup()
    /**
     * The binding of the template in use, kept so bindChapterLines knows which fields to fill.
     */
    private var header: ViewDataBinding? = null

    override fun getLayoutId(): Int = R.layout.activity_book_detail

    override fun getPageName(): String = "书籍详情页"

    override fun initViews() {
        bookId = intent.getIntExtra("bookId", 0)
        // The !! throws if the view found is not a data-binding layout.
        main = DataBindingUtil.bind(findViewById(R.id.detail_main))!!
        drawer = DataBindingUtil.bind(findViewById(R.id.detail_drawer))!!
        main.titleBackButton.setOnClickListener { finish() }
        main.titleHomeButton.setOnClickListener { ActivityUtils.finishToActivity(MainActivity::class.java, false) }
        main.titleShareButton.setOnClickListener {
            book?.let { DialogUtils.showShareDialog(this, title = it.book_name, des = it.book_brief ?: "", img_url = it.book_cover ?: "") }
        }
        // The no-network view's button retries the whole load.
        main.noNetBinding.tvbutton.setOnClickListener { loadBook() }
        findViewById<View>(R.id.titleReport).setOnClickListener {
            // The report names the chapter being played when the player holds this book, otherwise
            // chapter 1.
            val chapter = if (ListenPlayController.bookId() == bookId) ListenPlayController.chapterId else 1
            DialogUtils.showBookFeedbackDialog(this, hashMapOf("from_source" to (intent.getStringExtra("from") ?: ""),
                "novels_id" to bookId.toString(), "chapters_id" to chapter.toString(), "book_volume" to ""))
        }
        main.joinButton.setOnClickListener {
            book?.let { if (!XsApp.getInstance().books.contains(it)) AppInfo.addBookToShelf(this, it, intent.getStringExtra("from") ?: "") }
        }
        // the chapter tab's play title follows the player, so a playing book is not restarted
        main.readButton.setOnClickListener { chapterFragment?.playFromTitle(findViewById<TextView>(R.id.tv_btn_play_title).text.toString()) }
        findViewById<View>(R.id.tvSpeed).setOnClickListener {
            // A choice such as "1.5X" is trimmed to "1.5" and applied as 1.5f; a text that does
            // not parse leaves the speed as it was.
            SpeedDialog(this, SpeedSelectedListener { speed ->
                speed.trimEnd('X', 'x').toFloatOrNull()?.let { ListenPlayController.setSpeed(this, it) }
            }).show()
        }
        findViewById<View>(R.id.tvChapters).setOnClickListener { showChapterPopup() }
        findViewById<View>(R.id.tab_chapter).setOnClickListener { showTab(chapterFragment, relatedFragment) }
        findViewById<View>(R.id.tab_related).setOnClickListener { showTab(relatedFragment, chapterFragment) }
        // the tabs that the system re-created with this page are used again, not added a second time
        chapterFragment = supportFragmentManager.fragments.filterIsInstance<ChapterListFragment>().firstOrNull()
        relatedFragment = supportFragmentManager.fragments.filterIsInstance<BookCommentFragment>().firstOrNull()
        // The adapter is made before any data arrives; its init lays out every section empty.
        adapter = DetailAdapter(this, bookId, main.detailRecyclerView)
        main.detailRecyclerView.adapter = adapter
        drawer.rvCatalog.layoutManager = LinearLayoutManager(this)
        drawer.rvCatalog.adapter = CatalogAdapter()
        // Each tap flips the order and rebinds the rows; the catalogue list stays as it is.
        drawer.tvCatalogSort.setOnClickListener {
            catalogReversed = !catalogReversed
            drawer.tvCatalogSort.text = if (catalogReversed) "倒序" else "正序"
            drawer.rvCatalog.adapter?.notifyDataSetChanged()
        }
    }

    override fun initData() {
        loadBook()
    }

    /**
     * The callback hides the loading state; a null book shows the no-network view and binds
     * nothing, a book hides it.
     */
    private fun loadBook() {
        showLoading()
        ChapterCacheUtils.loadBook(bookId, true) { loaded ->
            dismissLoading()
            main.noNetBinding.root.visibility = if (loaded == null) View.VISIBLE else View.GONE
            if (loaded != null) bindBook(loaded)
        }
    }

    private fun bindBook(book: Books.Book) {
        this.book = book
        main.titleTextView.text = book.book_name
        bindHeader(book)
        updateJoinButton()
        // The catalogue arrives on its own, possibly after the header is built; bindHeader and
        // this callback both call bindChapterLines, so the header's chapter lines are filled
        // whichever finishes last. A missing chapter_list is passed as an empty string.
        ChapterCacheUtils.loadCatalogs(book.book_id, book.chapter_list ?: "") { list ->
            catalogs = list ?: emptyList()
            // For example, 120 catalogue entries read "共120章".
            drawer.tvDrawerStatus.text = "共${catalogs.size}章"
            drawer.rvCatalog.adapter?.notifyDataSetChanged()
            bindChapterLines()
        }
        // Skipped when the tabs already exist, either re-created by the system or added by an
        // earlier bind, so the container never holds two pairs; commitNow makes them available at
        // once, with the chapter tab shown and the related tab hidden.
        if (chapterFragment == null) {
            val chapters = ChapterListFragment(book)
            val related = BookCommentFragment(book)
            chapterFragment = chapters
            relatedFragment = related
            supportFragmentManager.beginTransaction()
                .add(R.id.detail_fragment, chapters)
                .add(R.id.detail_fragment, related)
                .hide(related)
                .commitNow()
        }
        loadComments()
        // The related books fill the "大家都在看" section; a null list clears it.
        BookApiClient.mainInstance.getMultiBooks(book.book_id, book.category_id)
            .subscribe(BooksSubscriber { adapter.setRelatedBooks(it ?: emptyList()) })
    }

    /** The header of the template: 2 is the centred cover, 3 the listening header, others the plain one. */
    private fun bindHeader(book: Books.Book) {
        val container = findViewById<FrameLayout>(R.id.detail_header)
        // Cleared first, so binding again replaces the header instead of stacking a second one.
        container.removeAllViews()
        val inflater = LayoutInflater.from(this)
        val header: ViewDataBinding = when (AppInfo.bookDetailTemplate) {
            "2" -> HeaderDetail2Binding.inflate(inflater, container, true).apply {
                tvBookName.text = book.book_name
                tvBookAuthor.text = book.author_name
                tvBookDesc.text = book.category_name
                tvBookIntro.text = book.book_brief
                ImageLoader.loadBookCover(ivBookCover, book.book_cover)
                // Template 2's own buttons click the main buttons, so the same join and play
                // handlers run.
                tvjoin2.setOnClickListener { main.joinButton.performClick() }
                tvRead2.setOnClickListener { main.readButton.performClick() }
                llMoreChapter.setOnClickListener { openCatalog() }
                tvBookUpdate.text = "更新至${book.chapter_new_name}"
            }
            "3" -> HeaderDetail3Binding.inflate(inflater, container, true).apply {
                textView5.text = book.book_name
                textView1.text = book.author_name
                textView3.text = book.category_name
                textView6.text = "${book.chapter_count}集"
                textView4.text = book.book_brief
                ImageLoader.loadBookCover(imageView4, book.book_cover)
                AppInfo.setBookTagImage(imageView2, book.pay_type)
                // Template 3 has no catalogue row and no chapter lines, so bindChapterLines leaves
                // it unchanged.
                linearLayout3.setOnClickListener { main.joinButton.performClick() }
            }
            else -> HeaderDetailBinding.inflate(inflater, container, true).apply {
                tvBookName.text = book.book_name
                tvBookAuthor.text = book.author_name
                tvBookDesc.text = book.category_name
                tvWordNum.text = "${book.chapter_count}集"
                tvBookIntro.text = book.book_brief
                ImageLoader.loadBookCover(ivBookCover, book.book_cover)
                AppInfo.setBookTagImage(imgTagFree, book.pay_type)
                llMoreChapter.setOnClickListener { openCatalog() }
                tvBookUpdate.text = "更新至${book.chapter_new_name}"
            }
        }
        // Runs the binding's pending updates now rather than on the next frame.
        header.executePendingBindings()
        this.header = header
        bindChapterLines()
    }

    /** The header's first and second chapter lines, from the catalogue. */
    private fun bindChapterLines() {
        // A catalogue with fewer than two entries leaves the missing lines blank.
        val first = catalogs.getOrNull(0)?.chapter_name ?: ""
        val second = catalogs.getOrNull(1)?.chapter_name ?: ""
        // Any other binding, or none yet, is left untouched.
        when (val header = header) {
            is HeaderDetailBinding -> header.apply { tvFirstChapter.text = first; tvSecondChapter.text = second }
            is HeaderDetail2Binding -> header.apply { tvFirstChapter.text = first; tvSecondChapter.text = second }
        }
    }

    private fun showTab(show: Fragment?, hide: Fragment?) {
        // A tab tapped before bindBook has added the fragments does nothing.
        if (show == null || hide == null) return
        supportFragmentManager.beginTransaction().show(show).hide(hide).commitNow()
    }

    /** The chapters to pick from; a paid one, or a long press, offers it for sale. */
    private fun showChapterPopup() {
        val book = book ?: return
        // The popup hands over (chapter, position) while onChapterSelected takes (index, chapter).
        // The second callback looks a position up in catalogs and does nothing past its end; it
        // opens the purchase offer when the check returns a chapter with paid true, otherwise it
        // shows the check's message if that message is not empty.
        chapterPopup.show(this, book, catalogs, { chapter, position -> onChapterSelected(position, chapter) }, { position ->
            val catalog = catalogs.getOrNull(position) ?: return@show
            ChapterCacheUtils.checkChapterPaid(book, catalog._id) { chapter, paid, message ->
                if (chapter != null && paid) onChapterSelected(position, chapter) else if (message.isNotEmpty()) ToastUtils2.show(message)
            }
        }, null)
    }

    /**
     * Public: the catalogue rows of header templates 2 and 1 open the drawer through it.
     */
    fun openCatalog() {
        findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
    }

    private fun updateJoinButton() {
        // With no book loaded yet the button reads "加入书架".
        val onShelf = book?.let { XsApp.getInstance().books.contains(it) } ?: false
        main.joinButton.text = if (onShelf) "已在书架" else "加入书架"
    }

    private fun loadComments() {
        // Only code 200 replaces the comments; any other code, or a failed request, leaves the
        // section as it was.
        BookApiClient.mainInstance.getHotComments(bookId).subscribe(object : EmptySubscriber<GetCommentsResp>() {
            override fun onSuccess(resp: GetCommentsResp?) {
                if (resp?.code == 200) adapter.setComments(resp.rows)
            }
        })
    }

    /** A chapter that must be bought first: offers it, and plays it once bought. */
    fun onChapterSelected(index: Int, chapter: BookChapterBean) {
        val book = book ?: return
        // chapter.next_id - 1 is taken as the id of this chapter, both for the offer and for the
        // purchase.
        buyPopup.show(this, chapter, chapter.next_id - 1, catalogs, book, { option, count ->
            val number = when (option) {
                0 -> 1
                1 -> count
                else -> catalogs.size - index
            }
            ChapterCacheUtils.buyChapter(book.book_id, chapter.next_id - 1, number) { resp ->
                if (resp?.result != null && AppInfo.isSuccessCode(resp.code)) {
                    // Marks the bought ids locally: next_id 11 with number 3 adds "10", "11" and
                    // "12", so later checks see them as bought without a reload.
                    for (id in chapter.next_id - 1 until chapter.next_id - 1 + number) book.buyChapterids.add(id.toString())
                    EventPoster.postBuyChapterSuccess()
                    buyPopup.dismiss()
                    // Playback starts at the chapter that was selected, with the catalogue as
                    // loaded.
                    ListenPlayController.playBook(this, index, book, book.book_id, true, catalogs)
                } else {
                    // Shows the server's message, or "购买失败" when there is no answer.
                    ToastUtils2.show(resp?.message ?: "购买失败")
                }
            }
        }, null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshComment(event: RefreshCommentEvent) {
        // Events about other books are ignored.
        if (event.bookId == bookId) loadComments()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playStateChanged(event: PlayStateEvent) {
        // The play button is updated before the chapter rows are redrawn.
        chapterFragment?.updatePlayButton(event.index)
        chapterFragment?.notifyAdapterChanged()
    }

    /** A chapter download of ListenAudioCache: its row's progress, then its delete mark, or its download mark again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun audioDownloading(event: AudioModelHolder) {
        chapterFragment?.refreshItem(event.model)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun audioDownloaded(event: AudioDownloadSuccEvent) {
        chapterFragment?.markAudioDownloaded(event.model)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun audioDownloadFailed(event: AudioDownloadFailedEvent) {
        chapterFragment?.markAudioNotDownloaded(event.model)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shelfChanged(event: com.zalratec.hailiangxs.bean.UpdateShuJiaEvent) {
        // The shelf changed somewhere, so the label is worked out again from the current shelf.
        updateJoinButton()
    }

    /** The drawer's chapter names, in list or reversed order; a tap plays that chapter. */
    private inner class CatalogAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Reversed, position 0 shows the last chapter: with 50 chapters it reads catalogs[49].
         */
        private fun catalogAt(position: Int) = if (catalogReversed) catalogs[catalogs.size - 1 - position] else catalogs[position]

        override fun getItemCount() = catalogs.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val catalog = catalogAt(position)
            (holder.itemView as TextView).text = catalog.chapter_name
            holder.itemView.setOnClickListener {
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
                // indexOf maps the row back to its index in list order, so playback gets the same
                // index in either display order; with equal entries it finds the first one.
                val index = catalogs.indexOf(catalog)
                // When the player answers with a chapter, that chapter is offered for purchase
                // through onChapterSelected.
                ListenPlayController.playBook(this@BookDetailActivity, index, book, bookId, true, catalogs) { _, chapter ->
                    chapter?.let { onChapterSelected(index, it) }
                }
            }
        }
    }

    /** Hot comments (up to three) with the more and write rows, then the "大家都在看" books. */
    @SuppressLint("NotifyDataSetChanged")
    private inner class DetailAdapter(context: Context, bookId: Int, recyclerView: RecyclerView) :
        BaseCommentAdapter(context, bookId, recyclerView) {
        /**
         * The whole related list, kept so that each new batch is taken from it; only four are on
         * screen at a time.
         */
        private var related: MutableList<Books.Book> = mutableListOf()

        init {
            recyclerView.layoutManager = LinearLayoutManager(context)
            // The order of the sections is fixed here; later calls only replace what a section
            // holds.
            dataSource.setItem(TYPE_COMMENT_TITLE, TitleItem("书评"))
            dataSource.setItems(TYPE_COMMENT, null)
            dataSource.setItem(TYPE_FOOTER, Any())
            dataSource.setItem(TYPE_CATEGORY_HEADER, TitleItem("大家都在看"))
            dataSource.setItems(TYPE_HOT_BOOK, null)
        }

        fun setComments(list: List<Comment>?) {
            // At most three comments are shown; null clears the section.
            dataSource.setItems(TYPE_COMMENT, list?.take(3))
            // A null or empty list leaves a plain footer, which getItemViewType turns into the
            // write row; comments bring the more-comments stub.
            if (list.isNullOrEmpty()) dataSource.setItem(TYPE_FOOTER, Any()) else dataSource.setItem(TYPE_FOOTER, MoreCommentsStub())
            notifyDataSetChanged()
        }

        fun setRelatedBooks(list: List<Books.Book>) {
            related = list.toMutableList()
            dataSource.setItems(TYPE_HOT_BOOK, related.take(4))
            notifyDataSetChanged()
        }

        override fun onTitleChanged(title: String) {
            // rotateList(related, 4) reorders the kept list, and the four now at its front become
            // the new batch.
            rotateList(related, 4)
            dataSource.setItems(TYPE_HOT_BOOK, related.take(4))
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = dataSource.itemCount

        override fun getItemViewType(position: Int): Int {
            val type = dataSource.getType(position)
            // One footer section stands for two rows: the more-comments row when its item is a
            // MoreCommentsStub, the write-comment row otherwise.
            return if (type == TYPE_FOOTER && dataSource.getItem(position) !is MoreCommentsStub) TYPE_WRITE_FOOTER else type
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder2 = when (viewType) {
            TYPE_COMMENT_TITLE -> CommentTitleViewHolder(inflater.inflate(R.layout.view_comment_title, parent, false))
            TYPE_COMMENT -> CommentViewHolder(inflater.inflate(R.layout.item_comment, parent, false))
            TYPE_FOOTER -> MoreCommentsViewHolder(inflater.inflate(R.layout.view_detail_more_comments, parent, false))
            TYPE_WRITE_FOOTER -> WriteCommentFooterViewHolder(inflater.inflate(R.layout.view_detail_write_comment, parent, false))
            TYPE_CATEGORY_HEADER -> CategoryHeaderViewHolder(inflater.inflate(R.layout.view_detail_category, parent, false), TYPE_CHANGE_DATA)
            else -> BookViewHolder(inflater.inflate(R.layout.item_detail_book, parent, false), TYPE_HOT_BOOK)
        }

        override fun onBindViewHolder(holder: BaseViewHolder2, position: Int) {
            // Each holder gets the item at its position, whichever section that item belongs to.
            holder.bind(dataSource.getItem(position))
        }
    }
}
