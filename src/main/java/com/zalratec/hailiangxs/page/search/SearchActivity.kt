/*
 * Runs search in one list whose rows change meaning: hot words at first, suggestions while typing,
 * then results with a title row, book rows and a trailing more row. Each search bumps generation,
 * and every response compares it with the value taken when asked. An answer to an older search, or
 * a suggestion asked before a newer search, is dropped. keyword and page change only when results
 * arrive, so the more row asks for the page after the last one shown. searching keeps the text
 * watcher quiet while a tapped word is written into the box.
 */
package com.zalratec.hailiangxs.page.search

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.SearchResultResp
import com.zalratec.hailiangxs.bean.WordsResp
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.EventTracker
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader

/**
 * Search: typing shows suggested words, searching shows the matching books page by page (a more
 * row asks for the next page), or the empty row when none matches. A book opens its detail page.
 */
class SearchActivity : BaseActivity() {

    companion object {
        /**
         * A full page of ten means more may follow; a shorter page ends the list.
         */
        private const val PAGE_SIZE = 10

        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SearchActivity::class.java))
        }
    }

    /**
     * Changed in place by initData, suggest and search, each ending with notifyDataSetChanged; the
     * click listener reads it by position.
     */
    private val rows = mutableListOf<SearchResultItem>()
    private val adapter = SearchAdapter(rows)
    private var keyword = ""
    private var page = 1
    private var searching = false
    /**
     * Only search bumps it. A suggestion reads it, so the suggestion is dropped only when a search
     * starts after it was asked.
     */
    private var generation = 0

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun getPageName(): String = "搜索页面"

    override fun initViews() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val input = findViewById<EditText>(R.id.et_search)
        findViewById<View>(R.id.tv_search).setOnClickListener { search(input.text.toString().trim(), 1) }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every edit asks for suggestions. An empty box returns early in suggest and
                // leaves the rows as they were.
                if (!searching) suggest(s.toString().trim())
            }
        })
        val list = findViewById<RecyclerView>(R.id.rv_search)
        list.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(list)
        adapter.setOnItemClickListener { _, _, position ->
            val row = rows[position]
            when (row.itemType) {
                SearchResultItem.TYPE_BOOK -> row.book?.let { BookDetailActivity.start(this, it.book_id, "search") }
                SearchResultItem.TYPE_WORD -> row.word?.word?.let {
                    // Setting the text fires the watcher; the flag stops it from asking for
                    // suggestions for the word being searched.
                    searching = true
                    input.setText(it)
                    searching = false
                    search(it, 1)
                }
                // page is the last page shown, so after page 2 this asks for page 3.
                SearchResultItem.TYPE_MORE -> search(keyword, page + 1)
            }
        }
    }

    /** The hot words (sys_init's hot_info, else the ones cached from it) until something is typed. */
    override fun initData() {
        (XsApp.getInstance().sysInit?.hot_info ?: CacheManager.getSearchHot()?.result)?.forEach {
            // sys_init's hot words win; the cache is read only when those are null.
            rows.add(SearchResultItem(SearchResultItem.TYPE_WORD).apply { word = it })
        }
        adapter.notifyDataSetChanged()
    }

    private fun suggest(word: String) {
        if (word.isEmpty()) return
        val asked = generation
        BookApiClient.getMainInstance().getAutocompletes(word, "0").subscribe(object : EmptySubscriber<WordsResp>() {
            override fun onSuccess(t: WordsResp?) {
                // A search started after this request makes the suggestion stale.
                if (asked != generation) return
                rows.clear()
                t?.result?.forEach { rows.add(SearchResultItem(SearchResultItem.TYPE_WORD).apply { this.word = it }) }
                adapter.notifyDataSetChanged()
            }
        })
    }

    private fun search(word: String, pn: Int) {
        if (word.isEmpty()) return
        // The new generation is taken before the request, so any answer still out is dropped, an
        // unanswered more page included.
        val asked = ++generation
        BookApiClient.getMainInstance().search(word, pn, "0").subscribe(object : EmptySubscriber<SearchResultResp>() {
            override fun onSuccess(t: SearchResultResp?) {
                if (asked != generation) return
                val books = t?.result ?: emptyList()
                keyword = word
                page = pn
                // A first page replaces every row and reports the hit; later pages only append.
                if (pn == 1) {
                    rows.clear()
                    // Posts "1" or "0" for a hit, the word, the comma-joined ids and their count;
                    // e.g. books 7 and 9 give "7,9" and "2".
                    EventTracker.postSearchHit(if (books.isEmpty()) "0" else "1", word,
                        books.joinToString(",") { it.book_id.toString() }, books.size.toString())
                    if (books.isEmpty()) {
                        rows.add(SearchResultItem(SearchResultItem.TYPE_EMPTY))
                        adapter.notifyDataSetChanged()
                        return
                    }
                    rows.add(SearchResultItem(SearchResultItem.TYPE_TITLE))
                } else {
                    // The old more row goes before the new books are added, so a more row can only
                    // sit at the bottom.
                    rows.removeAll { it.itemType == SearchResultItem.TYPE_MORE }
                }
                books.forEach { rows.add(SearchResultItem(SearchResultItem.TYPE_BOOK).apply { book = it }) }
                // Ten books add a more row and nine or fewer don't. A later page with no books
                // adds nothing, and its old more row is already gone.
                if (books.size >= PAGE_SIZE) rows.add(SearchResultItem(SearchResultItem.TYPE_MORE))
                adapter.notifyDataSetChanged()
            }
        })
    }

    class SearchAdapter(data: MutableList<SearchResultItem>) :
        BaseMultiItemQuickAdapter<SearchResultItem, BaseViewHolder>(data) {
        init {
            // The search rows use the bookstore layouts, so the view ids bound below are the
            // bookstore rows' ids.
            addItemType(SearchResultItem.TYPE_TITLE, R.layout.item_sc_title)
            addItemType(SearchResultItem.TYPE_BOOK, R.layout.item_sc_book_row)
            addItemType(SearchResultItem.TYPE_WORD, R.layout.item_sc_book_text)
            addItemType(SearchResultItem.TYPE_MORE, R.layout.item_sc_more)
            addItemType(SearchResultItem.TYPE_EMPTY, R.layout.item_search_empty)
        }

        override fun convert(helper: BaseViewHolder, item: SearchResultItem) {
            // More and empty rows have nothing to bind.
            when (item.itemType) {
                SearchResultItem.TYPE_TITLE -> helper.setText(R.id.tv_sc_title, "搜索结果")
                SearchResultItem.TYPE_BOOK -> item.book?.let { book ->
                    ImageLoader.loadBookCover(helper.getView(R.id.iv_book_icon), book.book_cover)
                    helper.setText(R.id.tv_book_title, book.book_name)
                        .setText(R.id.tv_book_intro, book.book_brief)
                        .setText(R.id.tv_book_author, book.author_name)
                }
                SearchResultItem.TYPE_WORD -> helper.setText(R.id.tv_book_title, item.word?.word)
            }
        }
    }
}
