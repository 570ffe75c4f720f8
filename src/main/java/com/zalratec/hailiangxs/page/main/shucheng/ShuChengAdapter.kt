/*
 * Binds the rows of one bookstore channel's list. convert picks a binder by the row's view type.
 * Title rows wire their right-hand text to a change-batch event or the zone page, and book rows
 * fill only the views their type uses. Block rows inflate up to four cells into a horizontal row.
 * The horizontal module's inner adapter and a bound block row are kept in fields that resetItems
 * clears and the two scroll methods read before posting position logs. Each tap opens its page
 * from the fragment's activity, with a statistics id built from the fragment's statisticsId and
 * the row's extra.
 */
package com.zalratec.hailiangxs.page.main.shucheng

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.manager.EventPoster
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.zone.ZoneActivity
import com.zalratec.hailiangxs.utils.EventTracker
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader

/**
 * The rows of a bookstore channel (ShuChengItemEntity's item types): module titles with their
 * "换一批" or "更多", books as list rows, grid cells or text rows, block modules, the horizontal
 * module (type 13, whose books are in baseAdapter) and the footer.
 */
class ShuChengAdapter(private val fragment: ShuChengFragment, data: ArrayList<ShuChengItemEntity>) :
    BaseMultiItemQuickAdapter<ShuChengItemEntity, BaseViewHolder>(data) {

    /** The books of the horizontal module. */
    var baseAdapter: BaseQuickAdapter<Books.Book, BaseViewHolder>? = null
        private set
    /**
     * The block row last bound for an item whose itemType is 12 or 14; onModule12Scroll reads it
     * only as non-null, and resetItems clears it.
     */
    private var blockRows: View? = null

    init {
        // Each list here is matched by a branch in convert. A type missing from convert's branches
        // falls to its else and is bound as a block row, so a new title or book type needs both
        // places.
        for (type in listOf(4, 11, 12, 31)) addItemType(type, R.layout.item_sc_title)
        addItemType(5, R.layout.item_sc_book_row)
        for (type in listOf(6, 8, 15, 24)) addItemType(type, R.layout.item_sc_book_grid)
        addItemType(9, R.layout.item_sc_book_text)
        addItemType(7, R.layout.view_footer_bottomline)
        addItemType(13, R.layout.item_sc_horizontal)
        addItemType(17, R.layout.item_sc_more)
        for (type in listOf(1, 2, 3, 10, 14, 16, 18, 19, 21, 22, 23)) addItemType(type, R.layout.item_sc_blocks)
    }

    /** The channel is built again: the horizontal module's books go with the old rows. */
    fun resetItems() {
        // The next bindHorizontal then builds a fresh inner adapter from that row's books. An
        // existing baseAdapter is reused and its books are never refilled, so without this the old
        // books would stay.
        baseAdapter = null
        blockRows = null
    }

    override fun convert(helper: BaseViewHolder, item: ShuChengItemEntity) {
        when (helper.itemViewType) {
            4, 11, 12, 31 -> bindTitle(helper, item)
            5, 6, 8, 15, 24, 9 -> bindBook(helper, item)
            13 -> bindHorizontal(helper, item)
            17 -> helper.itemView.setOnClickListener { openZone(item) }
            // The footer row has nothing to bind.
            7 -> {}
            else -> bindBlocks(helper, item)
        }
    }

    private fun bindTitle(helper: BaseViewHolder, item: ShuChengItemEntity) {
        helper.setText(R.id.tv_sc_title, item.title)
        val right = helper.getView<TextView>(R.id.tv_sc_right)
        // right_type (itemCount) 1: another batch of the module's books; 2: the module's page.
        when (item.itemCount) {
            1 -> {
                // A subtitle from the item replaces the default label.
                right.text = item.subtitle ?: "换一批"
                // Only the event is posted here; the event's receiver does the change, keyed by
                // the module's column and row indexes. A null title is sent as an empty string.
                right.setOnClickListener { EventPoster.postChangeBook(item.columnIndex, item.rowIndex, item.title ?: "") }
            }
            2 -> {
                right.text = item.subtitle ?: "更多"
                right.setOnClickListener { openZone(item) }
            }
            else -> {
                right.text = item.subtitle ?: ""
                // Holders are recycled, so a holder that last showed a type 1 or 2 title would
                // otherwise keep its old click.
                right.setOnClickListener(null)
            }
        }
    }

    private fun bindBook(helper: BaseViewHolder, item: ShuChengItemEntity) {
        // With no book nothing is set, and the views keep whatever they last showed.
        val book = item.book ?: return
        helper.setText(R.id.tv_book_title, book.book_name)
        // Author is set only for list rows (5) and text rows (9), and the intro only for list
        // rows. The cover is set for every type but 9, so grid types 6, 8, 15 and 24 get title and
        // cover.
        if (helper.itemViewType == 5 || helper.itemViewType == 9) {
            helper.setText(R.id.tv_book_author, book.author_name)
        }
        if (helper.itemViewType == 5) {
            helper.setText(R.id.tv_book_intro, book.book_brief)
        }
        if (helper.itemViewType != 9) {
            ImageLoader.loadBookCover(helper.getView(R.id.iv_book_icon), book.book_cover)
        }
    }

    private fun bindHorizontal(helper: BaseViewHolder, item: ShuChengItemEntity) {
        val list = helper.getView<RecyclerView>(R.id.rv_sc_books)
        // Only the first block's books are used; a missing block list gives an empty module.
        val books = item.blockList?.firstOrNull()?.book_list ?: listOf()
        // The inner adapter is built on the first bind and kept in baseAdapter. Later binds reuse
        // it with its first books, and its click listener keeps that first item for the statistics
        // extra.
        val adapter = baseAdapter ?: object : BaseQuickAdapter<Books.Book, BaseViewHolder>(R.layout.item_sc_book_grid, ArrayList(books)) {
            override fun convert(holder: BaseViewHolder, book: Books.Book) {
                holder.setText(R.id.tv_book_title, book.book_name)
                ImageLoader.loadBookCover(holder.getView(R.id.iv_book_icon), book.book_cover)
            }
        }.also { created ->
            created.setOnItemClickListener { a, _, position ->
                (a.getItem(position) as? Books.Book)?.let { openBook(it, item) }
            }
            baseAdapter = created
        }
        // A holder gets the horizontal layout manager and this adapter once. Rebinding a holder
        // that already holds the adapter touches neither.
        if (list.adapter !== adapter) {
            list.layoutManager = LinearLayoutManager(list.context, RecyclerView.HORIZONTAL, false)
            list.adapter = adapter
        }
    }

    private fun bindBlocks(helper: BaseViewHolder, item: ShuChengItemEntity) {
        helper.setText(R.id.tv_sc_module, item.title)
        val row = helper.getView<LinearLayout>(R.id.ll_sc_blocks)
        // Recycled holders still hold the earlier cells, so the row is emptied before new ones are
        // added.
        row.removeAllViews()
        // A single block's books win over the block list's first entry; with neither, the row
        // shows only its title.
        val books = item.block?.book_list ?: item.blockList?.firstOrNull()?.book_list ?: listOf()
        // At most four cells, each zero-width with weight 1, so they split the row evenly: two
        // books take half each.
        for (book in books.take(4)) {
            val cell = View.inflate(row.context, R.layout.item_sc_book_grid, null)
            cell.findViewById<TextView>(R.id.tv_book_title).text = book.book_name
            ImageLoader.loadBookCover(cell.findViewById<ImageView>(R.id.iv_book_icon), book.book_cover)
            cell.setOnClickListener { openBook(book, item) }
            row.addView(cell, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        if (item.itemType == 12 || item.itemType == 14) blockRows = row
    }

    private fun openBook(book: Books.Book, item: ShuChengItemEntity) {
        // The detail page gets the book id and a statistics id built from fragment.statisticsId
        // and item.extra.
        BookDetailActivity.start(fragment.requireActivity(), book.book_id, fragment.statisticsId + item.extra)
    }

    private fun openZone(item: ShuChengItemEntity) {
        // columnIndex is passed twice, as the zone argument and, as text, the last argument.
        ZoneActivity.start(fragment.requireActivity(), item.columnIndex, fragment.statisticsId + item.extra, item.columnIndex.toString())
    }

    /** The horizontal module came into view: log the books it shows. */
    fun onModule8Scroll() {
        // With no inner adapter (not yet bound, or reset) nothing is logged. Ids are joined with
        // commas, e.g. books 12 and 34 give "12,34".
        val ids = baseAdapter?.data?.joinToString(",") { it.book_id.toString() } ?: return
        // An empty module joins to an empty string and is not logged.
        if (ids.isNotEmpty()) EventTracker.postPositionLog(3, fragment.statisticsId, ids)
    }

    /** The module of type 12 came into view: log it. */
    fun onModule12Scroll() {
        if (blockRows != null) EventTracker.postPositionLog(3, fragment.statisticsId)
    }
}
