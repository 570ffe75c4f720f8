/*
 * Shows a bottom popup, 70% of the screen tall, that lists a book's chapters through
 * ChapterListAdapter. show stores the book and callbacks, copies the catalog into chapters, builds
 * the window on first use through getPopup, then pushes title, book id, book and catalog to the
 * adapter. A tapped row goes through ChapterPickListener, which starts playback through
 * ListenPlayController and reports a returned chapter to onChapterSelect; a long tap asks for a
 * purchase through onBuyRequest. refresh and updateItem redraw rows after the caller changes them.
 */
package com.zalratec.hailiangxs.page.listen.view

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.bean.BookChapterBean
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.page.listen.service.ListenPlayController
import com.zalratec.hailiangxs.page.listen.tool.ChapterListAdapter
import com.zalratec.hailiangxs.page.listen.tool.OnItemClickListener
import com.zalratec.hailiangxs.utils.ScreenUtils

class ListenChapterPopup {

    private var contentView: View? = null
    private var popupWindow: PopupWindow? = null
    private var chapterAdapter: ChapterListAdapter? = null

    /**
     * The popup's own copy of the catalog, refilled by each show and passed to playback on a tap.
     */
    private val chapters = mutableListOf<BookCatalogs.BookCatalog>()
    private var book: Books.Book? = null
    private var activity: BaseActivity? = null

    private var onChapterSelect: ((BookChapterBean, Int) -> Unit)? = null
    private var onBuyRequest: ((Int) -> Unit)? = null
    private var onDismissCallback: (() -> Unit)? = null

    private var isShowing = false

    @SuppressLint("InflateParams")
    private fun getPopup(): PopupWindow {
        val existing = popupWindow
        // Built once; later shows reuse the same window and adapter, so callbacks are read from
        // fields at click time, not captured here.
        if (existing != null) return existing
        val inflater = LayoutInflater.from(activity)
        contentView = inflater.inflate(R.layout.listen_dialog_chapter, null, false)
        popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            (ScreenUtils.getScreenHeight() * 0.7).toInt()
        )
        // show sets activity before calling getPopup, so the adapter is created on the first
        // build.
        chapterAdapter = activity?.let {
            ChapterListAdapter(it, ChapterPickListener(it, this))
        }
        // The adapter gets the book when the popup is first built. Later shows update
        // titleText, bookId, catalogs and book.
        chapterAdapter?.setBook(book)
        contentView?.findViewById<RecyclerView>(com.xsy.dedaolisten.R.id.rv_chapter_list)?.adapter = chapterAdapter
        setupPopupWindow(popupWindow)
        // Runs on every dismissal, whether by outside tap, back press or code, clearing isShowing
        // and calling the latest onDismiss.
        popupWindow?.setOnDismissListener {
            onDismiss()
        }
        return popupWindow!!
    }

    private fun setupPopupWindow(window: PopupWindow?) {
        window?.isOutsideTouchable = true
        window?.isTouchable = true
        window?.isFocusable = true
        window?.animationStyle = R.style.ipopwindow_anim_style
    }

    private fun onDismiss() {
        isShowing = false
        onDismissCallback?.invoke()
    }

    fun show(
        activity: BaseActivity,
        book: Books.Book?,
        list: List<BookCatalogs.BookCatalog>,
        onChapterSelect: ((BookChapterBean, Int) -> Unit)?,
        onBuyRequest: ((Int) -> Unit)?,
        onDismiss: (() -> Unit)?
    ) {
        this.activity = activity
        this.book = book
        this.onChapterSelect = onChapterSelect
        this.onBuyRequest = onBuyRequest
        this.onDismissCallback = onDismiss

        this.chapters.clear()
        this.chapters.addAll(list)

        val popup = getPopup()
        popup.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        isShowing = true
        chapterAdapter?.titleText = book?.book_name.orEmpty()
        chapterAdapter?.bookId = book?.book_id ?: 0
        chapterAdapter?.setBook(book)
        chapterAdapter?.setCatalogs(this.chapters)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refresh() {
        chapterAdapter?.notifyDataSetChanged()
    }

    /**
     * flag goes to the adapter as the change payload, so the row can be rebound partly.
     */
    fun updateItem(index: Int, flag: Int) {
        chapterAdapter?.notifyItemChanged(index, flag)
    }

    fun setBackground(resId: Int) {
        contentView?.setBackgroundResource(resId)
    }

    /**
     * Keeps the popup itself so each click reads its current book, chapters and callbacks.
     */
    class ChapterPickListener(
        private val activity: BaseActivity,
        private val popup: ListenChapterPopup
    ) : OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            // The tapped chapter of the popup's book plays, also when the controller last played
            // another book; a chapter that must be bought first is reported to onChapterSelect.
            ListenPlayController.playBook(activity, position, popup.book, popup.book?.book_id ?: 0, false, popup.chapters) { _, chapter ->
                chapter?.let { popup.onChapterSelect?.invoke(it, position) }
            }
        }

        /**
         * Only reports the position; the purchase is left to the caller.
         */
        override fun onItemLongClick(view: View, position: Int) {
            popup.onBuyRequest?.invoke(position)
        }
    }
}
