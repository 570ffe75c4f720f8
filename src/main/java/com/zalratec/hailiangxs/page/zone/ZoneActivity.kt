/*
 * Lists the books of one type id from BookApiClient.getBookTypes in a MultiBooksAdapter, with
 * pull-to-refresh for page 1 and load-more for page + 1. Each result is wrapped as FeedItem rows
 * of TYPE_BOOK. Page 1 replaces the list, later pages append, and page moves forward only when a
 * page brought books. Tapping a row opens BookDetailActivity for that row's book and passes the
 * statisticsId extra on.
 */
package com.zalratec.hailiangxs.page.zone

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookTypeResp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.main.FeedItem
import com.zalratec.hailiangxs.page.main.MultiBooksAdapter
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.AppInfo

/** The books of one category or bookstore module (/book/types), with refresh and load more. */
class ZoneActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(activity: Activity?, typeId: Int, statisticsId: String, typeIdStr: String) {
            // A null activity makes start() do nothing.
            activity ?: return
            activity.startActivity(Intent(activity, ZoneActivity::class.java)
                .putExtra("typeId", typeId)
                .putExtra("statisticsId", statisticsId)
                .putExtra("typeIdStr", typeIdStr))
            // Called right after startActivity, so the slide-in animation applies to this launch.
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    /**
     * Created in initViews; loadBooks and the click listener both use it, so it must be set before
     * the first load.
     */
    private lateinit var adapter: MultiBooksAdapter
    /**
     * The last page that returned books; it starts at 1, so the first load-more asks for page 2.
     */
    private var page = 1

    /**
     * Looked up on every access, so the callbacks always reach the view in the current layout.
     */
    private val refreshLayout: SmartRefreshLayout get() = findViewById(R.id.mRefresh)

    override fun getLayoutId(): Int = R.layout.activity_zone

    override fun getPageName(): String = "专区页面"

    override fun initViews() {
        val titleView = findViewById<TitleView>(R.id.title_bar)
        titleView.setTitle("专区")
        titleView.setLeftSrc(R.drawable.ic_title_left)
        titleView.setOnClickLeftListener { finish() }
        val list = findViewById<RecyclerView>(R.id.mRecyclerView)
        list.layoutManager = LinearLayoutManager(this)
        adapter = MultiBooksAdapter(this, ArrayList(), 7)
        adapter.bindToRecyclerView(list)
        // A null item, or an item with no book, ignores the tap.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.book?.let {
                // When the statisticsId extra is absent, an empty string is passed on instead.
                BookDetailActivity.start(this, it.book_id, intent.getStringExtra("statisticsId") ?: "")
            }
        }
        refreshLayout.setOnRefreshListener { loadBooks(1) }
        refreshLayout.setOnLoadMoreListener { loadBooks(page + 1) }
    }

    override fun initData() {
        loadBooks(1)
    }

    private fun loadBooks(pn: Int) {
        // typeId falls back to 0 when the extra is absent; pn is sent exactly as given.
        BookApiClient.getMainInstance().getBookTypes(intent.getIntExtra("typeId", 0), pn)
            .subscribe(object : EmptySubscriber<BookTypeResp>() {
                override fun onSuccess(t: BookTypeResp?) {
                    // When isSuccessCode rejects the code, or when the result or its book_list is
                    // null, the page counts as empty. A rejected page 3 therefore ends load-more
                    // just as a truly empty one does.
                    val books = if (AppInfo.isSuccessCode(t?.code)) t?.result?.book_list ?: emptyList() else emptyList()
                    val items = books.map { FeedItem(FeedItem.TYPE_BOOK).apply { book = it } }
                    // Page 1 replaces every row; when it brings nothing, the no-data layout
                    // becomes the empty view.
                    if (pn == 1) {
                        adapter.replaceData(items)
                        if (items.isEmpty()) adapter.setEmptyView(R.layout.view_no_data)
                        refreshLayout.finishRefresh()
                    } else {
                        adapter.addData(items)
                    }
                    // An empty later page ends load-more for good. Every other case, page 1
                    // included, only stops the load-more spinner.
                    if (books.isEmpty() && pn > 1) refreshLayout.finishLoadMoreWithNoMoreData() else refreshLayout.finishLoadMore()
                    // page stays put on an empty page, so the index it holds is always that of a
                    // page that brought books.
                    if (books.isNotEmpty()) page = pn
                }

                override fun onError(e: Throwable?) {
                    // On error only the spinners are reset; the rows on screen and page both stay
                    // as they were.
                    super.onError(e)
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
            })
    }
}
