/*
 * Shows a vertical list of books related to the book passed in, filled from two requests when the
 * fragment lazily loads, and opens a book's detail page when a row is tapped. lazyLoad reads the
 * book from the arguments and calls loadBook, which shows the host activity's loading indicator
 * and starts the same-category and recommendation requests together. Each non-empty response is
 * appended to the shared books list in arrival order, and the adapter is handed that same list, so
 * a tapped row's position indexes books directly.
 */
package com.zalratec.hailiangxs.page.detail.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.BaseFragment
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader
import kotlinx.android.synthetic.main.detail_comment_fragment.*

class BookCommentFragment(): BaseFragment() {
    // The book travels in the arguments, so a fragment the system re-creates has it too.
    constructor(book: Books.Book?) : this() {
        arguments = Bundle().apply { putSerializable("book", book) }
    }
    val hostContext: Context get() = activity
    // Deserialized from the arguments on every access; null when the fragment was created without
    // a book or with a null one.
    val book get() = arguments?.getSerializable("book") as Books.Book?
    private val adapter = BookAdapter()
    private var layoutManager: RecyclerView.LayoutManager? = null
    // Accumulates results from both requests; the adapter is given this same list reference, so
    // click positions line up with it.
    private val books = ArrayList<Books.Book>()

    override fun initData() {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv_chapter_list.layoutManager = layoutManager
        rv_chapter_list.adapter = adapter
        // The adapter reports the bound position, which onBookItemClick resolves against books.
        adapter.setOnItemClickListener(this::onBookItemClick)
    }

    private fun onBookItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // getOrNull ignores a position that is no longer in the list instead of throwing.
        val book = books.getOrNull(position)
        if (book != null) {
            openBookDetail(book)
        }
    }

    override fun lazyLoad() {
        book?.let {
            loadBook(it)
        }
    }

    // Both requests run at once, and whichever callback fires first dismisses the loading
    // indicator. Both callbacks append, so the list holds same-category results and
    // recommendations in whatever order the responses arrive.
    fun loadBook(mBook: Books.Book) {
        (activity as BaseActivity?)?.showLoading()
        loadSameCategory(mBook) { list ->
            (activity as BaseActivity?)?.dismissLoading()
            list?.let {
                // Empty or null results leave the list and the adapter untouched.
                if (!list.isEmpty()) {
                    books.addAll(it)
                    adapter.setBooks(books)
                }
            }

        }
        loadRecommendBooks(mBook) { list ->
            (activity as BaseActivity?)?.dismissLoading()
            list?.let {
                if (!list.isEmpty()) {
                    books.addAll(it)
                    adapter.setBooks(books)
                }
            }

        }
    }

    // BooksSubscriber calls back only when the response has a non-null result, so this path never
    // passes null to the callback.
    private fun loadSameCategory(book: Books.Book, callback: (List<Books.Book>?) -> Unit) {
        BookApiClient.mainInstance
            .getMultiBooks(book.book_id, book.category_id)
            .subscribe(
                BooksSubscriber(callback))
    }

    // Parameters go as strings because the map is String to String; the fixed type_id, count and
    // pn values are sent unchanged for every book.
    private fun loadRecommendBooks(book: Books.Book, callback: (List<Books.Book>?) -> Unit) {
        val map = HashMap<String, String>()
        map["book_id"] = book.book_id.toString()
        map["type_id"] = 11.toString()
        map["count"] = 16.toString()
        map["pn"] = 1.toString()
        BookApiClient.mainInstance
            .changeBookList(map)
            .subscribe(   BooksListSubscriber(callback))
    }

    private fun openBookDetail(book: Books.Book) {
        // book_from_id is passed as text, while book_id is passed as is.
        BookDetailActivity.start(hostContext, book.book_id, book.book_from_id.toString())
    }

    override fun getLayoutId()=R.layout.detail_comment_fragment


    // Binds each book to a row showing its cover, title, brief, author and chapter count. Row taps
    // are forwarded in the AdapterView.OnItemClickListener shape, with no parent and id 0.
    private inner class BookAdapter : RecyclerView.Adapter<BookAdapter.BookViewHolder>() {
        private var books: List<Books.Book>? = null
        private var itemClickListener: AdapterView.OnItemClickListener? = null

        fun setOnItemClickListener(mOnItemClickListener: AdapterView.OnItemClickListener) {
            this.itemClickListener = mOnItemClickListener
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setBooks(b: List<Books.Book>?) {
            this.books = b
            // The whole list is redrawn on each set, since the same list is passed again after
            // every append.
            notifyDataSetChanged()
        }

        override fun getItemCount() = books?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.detail_item_comment_book, parent, false)
            return BookViewHolder(view)
        }

        override fun onBindViewHolder(holder: BookViewHolder, position: Int) {
            books?.getOrNull(position)?.let {
                ImageLoader.loadBookCover(holder.coverView, it.book_cover, 10)
                holder.titleView.text = it.book_name
                holder.introView.text = it.book_brief
                holder.authorView.text = it.author_name
                // statusView is nullable, so a row layout without tv_book_status just skips the
                // chapter count.
                holder.statusView?.text = it.chapter_count.toString()
            }
            // The listener is attached only if one was set before binding; the position captured
            // here is the one at bind time.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener {
                    itemClickListener?.onItemClick(null, it, position, 0)
                }
            }
        }

        internal inner class BookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var titleView: TextView = itemView.findViewById(R.id.tv_book_title)
            var introView: TextView = itemView.findViewById(R.id.tv_book_intro)
            var authorView: TextView = itemView.findViewById(R.id.tv_book_author)
            var coverView: ImageView = itemView.findViewById(R.id.iv_book_icon)
            var statusView: TextView? = itemView.findViewById(R.id.tv_book_status)

        }
    }
}
