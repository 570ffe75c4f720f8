/*
 * Shows the user's purchased books in a vertically scrolling list with pull-to-refresh and
 * load-more paging. A refresh or load-more asks requestBooks for one page. BuyBookCallback passes
 * the server's result, or null on error, to a page-specific lambda. That lambda updates the shared
 * books list, currentPage and the refresh layout's state. The adapter is handed that same books
 * list and redrawn in full. Tapping a row looks up the book at that position and opens its detail
 * screen.
 */
package com.zalratec.hailiangxs.page.audionew

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ColorUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BuyBookListResp
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_book_buy.*

class BuyBookActivity : BaseActivity() {
	private val adapter = BookListAdapter()
	// The one list the adapter is handed through setBooks; it is changed in place and then passed
	// again so the adapter redraws.
	private val books = arrayListOf<BuyBookListResp.BuyBookBean>()

	private var layoutManager: RecyclerView.LayoutManager? = null
	// The last page merged into books; it moves only when a page arrives with items, so load-more
	// always asks for currentPage + 1.
	private var currentPage: Int = 1

	companion object Launcher {
		fun launch(activity: Activity?) {
			activity?.run {
				startActivity(Intent(activity, BuyBookActivity::class.java))
				overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
			}
		}
	}

	override fun getLayoutId(): Int = R.layout.activity_book_buy

	override fun getPageName(): String = "购买的书籍页面"

	override fun finish() {
		super.finish()
		overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
	}

	override fun initViews() {
		layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
		mBuyBookRv.layoutManager = layoutManager
		mBuyBookRv.adapter = adapter
		statusBarColor = R.color.listen_bg
		mTitleView.setOnClickLeftListener {
			finish()
		}

		adapter.setItemClickListener(object : AdapterView.OnItemClickListener {
			override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
				// getOrNull skips a tap whose position is not in books.
				books.getOrNull(position)?.apply {
					BookDetailActivity.start(this@BuyBookActivity, this.book_id, this.book_from_id.toString())
				}
			}
		})

		mRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
			override fun onRefresh(refreshLayout: RefreshLayout) {
				loadFirstPage()
			}

			override fun onLoadMore(refreshLayout: RefreshLayout) {
				loadPage(currentPage + 1)
			}
		})
		// Starts the first load by firing onRefresh, which is why initData leaves the list empty.
		mRefresh.autoRefresh()
	}

	private fun loadFirstPage() {
		requestBooks(1) {
			// A null result (error) keeps the current list and page, but the refresh spinner is
			// still stopped below.
			it?.run {
				currentPage = 1
				books.clear()
				books.addAll(this)
				adapter.setBooks(books)
			}
			mRefresh.finishRefresh()
		}
	}

	private fun loadPage(page: Int) {
		requestBooks(page) {
			it?.let {
				// Example: with currentPage 2, page 3 comes back with 20 items, so currentPage
				// becomes 3 and they are appended. An empty page leaves currentPage at 2 and marks
				// the list as finished.
				if (it.size > 0) {
					currentPage++
					books.addAll(it)
					adapter.setBooks(books)
					mRefresh.finishLoadMore()
				} else {
					mRefresh.finishLoadMoreWithNoMoreData()
					ToastUtils.showShort("没有更多数据")
				}
			} ?: kotlin.run {
				mRefresh.finishLoadMoreWithNoMoreData()
				ToastUtils.showShort("没有更多数据")
			}
		}
	}

	private fun requestBooks(pageIndex: Int, onComplete: ((List<BuyBookListResp.BuyBookBean>?) -> Unit)?) {
		// Both values are sent as strings, with the page index taken from the caller.
		val ret = hashMapOf<String, String>().apply {
			put("page_num", "20")
			put("page_index", "$pageIndex")
		}
		BookApiClient.getMainInstance()
				.getBuyBookList(ret)
				.subscribe(BuyBookCallback(onComplete, this))
	}

	private fun showEmptyView() {
		inc_no_data.visibility = View.VISIBLE
		inc_no_data.findViewById<RelativeLayout>(R.id.nodata_bg).setBackgroundColor(ColorUtils.getColor(R.color.listen_bg))
		inc_no_data.findViewById<TextView>(R.id.tv_no_data).setTextColor(ColorUtils.getColor(R.color.detail_header))
	}

	override fun initData() {}

	private class BuyBookCallback(private val callback: ((List<BuyBookListResp.BuyBookBean>?) -> Unit)?,
								  private val activity: BuyBookActivity) : EmptySubscriber<BuyBookListResp>() {
		/**
		 * The lambda runs first, so on a refresh books already holds the new page when the empty
		 * check reads it. The empty view appears only when this page and the whole list are both
		 * empty.
		 */
		override fun onSuccess(resp: BuyBookListResp) {
			callback?.invoke(resp.result)
			resp.result?.run {
				if (this.size == 0 && activity.books.isEmpty()) {
					activity.showEmptyView()
				}
			}
		}

		override fun onError(e1: Throwable?) {
			// Passing null tells the page lambda that nothing arrived, so each caller still
			// finishes its refresh or load-more state.
			callback?.invoke(null)
			// The empty view appears only if nothing has been loaded; a load-more error leaves the
			// rows already shown in place.
			if (activity.books.isEmpty()) {
				activity.showEmptyView()
			}
		}
	}

	private class BookListAdapter : RecyclerView.Adapter<BookListAdapter.BookViewHolder>() {
		private var books: List<BuyBookListResp.BuyBookBean>? = null
		private var itemClickListener: AdapterView.OnItemClickListener? = null

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
			val view = LayoutInflater.from(parent.context).inflate(R.layout.detail_item_buy_book_list, parent, false)
			return BookViewHolder(view)
		}

		@SuppressLint("SetTextI18n")
		override fun onBindViewHolder(holder: BookViewHolder, position: Int) {
			books?.getOrNull(position)?.let {
				ImageLoader.loadBookCover(holder.iconView, it.book_cover, 10)
				holder.titleView.text = it.book_name
				holder.introView.text = it.book_brief
				holder.authorView.text = it.author_name
				holder.statusView?.text = "已购${it.chapter_num}章"
			}
			// The click handler captures the position given at bind time and reports it with a
			// null parent and id 0, which the activity ignores.
			itemClickListener?.run {
				holder.itemView.setOnClickListener {
					this.onItemClick(null, it, position, 0)
				}
			}
		}

		fun setItemClickListener(itemClickListener: AdapterView.OnItemClickListener) {
			this.itemClickListener = itemClickListener
		}

		/**
		 * No books set yet gives zero rows.
		 */
		override fun getItemCount(): Int = books?.size ?: 0

		@SuppressLint("NotifyDataSetChanged")
		fun setBooks(books: List<BuyBookListResp.BuyBookBean>?) {
			this.books = books
			notifyDataSetChanged()
		}

		class BookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
			var titleView: TextView = itemView.findViewById(R.id.tv_book_title)
			var introView: TextView = itemView.findViewById(R.id.tv_book_intro)
			var authorView: TextView = itemView.findViewById(R.id.tv_book_author)
			var iconView: ImageView = itemView.findViewById(R.id.iv_book_icon)
			/**
			 * Nullable with safe calls, so a row layout without this view still binds.
			 */
			var statusView: TextView? = itemView.findViewById(R.id.tv_book_status)
		}
	}
}
