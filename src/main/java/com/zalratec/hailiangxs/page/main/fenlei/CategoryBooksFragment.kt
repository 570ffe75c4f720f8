/*
 * Shows the paged book list for one category inside the category screen and reports which items
 * were on screen. initData reads this tab's category from the parent FenLeiView3 by the "position"
 * argument. It fills the list from the parent's loaderMap, or calls loadBooks if that map has no
 * entry. loadBooks requests a page, and handleBookResponse either replaces the list (page 1) or
 * appends to it, updates the caches and updates the refresh layout. buildItems places feed ads
 * among the books. Exposure reports go to ScrollListenerUtils with the shared books list,
 * pageRecords and statsId, once after page 1 loads and each time scrolling stops.
 */
package com.zalratec.hailiangxs.page.main.fenlei

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookTypeResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.CateRankResp
import com.zalratec.hailiangxs.manager.AdManager
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.main.MultiBooksAdapter
import com.zalratec.hailiangxs.page.main.FeedItem
import com.zalratec.hailiangxs.page.main.view.BaseFragment
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.EventTracker
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import kotlinx.android.synthetic.main.view_recyclerview.*

/**
 * 分类页中的分类fragment
 */
@SuppressLint("ValidFragment")
class CategoryBooksFragment(fenLeiView: FenLeiView3) : BaseFragment() {
    val categoryView = fenLeiView
    // Index into categoryView.mDataList, set in initData from the "position" argument, falling
    // back to 0 when there are no arguments.
    var position: Int = 0
    private var typeId: Int = 0
    private var gender: Int = 0
    private var typeName: String = ""
    private lateinit var mZoneAdapter: MultiBooksAdapter
    // Last page loaded with results; it only advances when a load-more page returns at least one
    // book, so a failed or empty load-more retries the same next page.
    private var pageNo: Int = 1
    // Plain book list without ad entries, handed to the exposure reports; page 1 replaces it and
    // later pages append to it.
    private var books = ArrayList<Books.Book>()
    // Passed to every exposure report and cleared whenever page 1 is applied, so exposure tracking
    // starts over after a refresh.
    private val pageRecords = HashMap<Int, Int>()
    private var statsId: String = ""

    override fun initViews() {
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mZoneAdapter = MultiBooksAdapter(context, ArrayList(), 6)
        mZoneAdapter.bindToRecyclerView(mRecyclerView)
        mRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh resets to page 1, which handleBookResponse treats as a full
                // replacement of the list.
                pageNo = 1
                loadBooks(pageNo)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadBooks(pageNo + 1)
            }
        })
        mZoneAdapter.setOnItemClickListener { adapte, view, position ->
            onBookItemClick(adapte, view, position)
        }

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Reports only once scrolling has stopped, covering the range between the first
                // and last visible adapter positions.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    val manager = recyclerView.layoutManager as LinearLayoutManager
                    val visibleItems = intArrayOf(manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition())
                    ScrollListenerUtils().reportRangeExposure(visibleItems, books, pageRecords, statsId)
                }
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    override fun initData() {
        position = arguments?.getInt("position") ?: 0
        gender = categoryView.gender
        // Each field of this tab is taken from the same CateRankBean entry, so mDataList must hold
        // CateRankBean values and position must be a valid index into it.
        typeId = (categoryView.mDataList[position] as CateRankResp.CateRankBean).type_id
        typeName = (categoryView.mDataList[position] as CateRankResp.CateRankBean).type_name
        statsId = (categoryView.mDataList[position] as CateRankResp.CateRankBean).statistics_id
        // A list already stored for this typeId is shown without a network request; only a missing
        // key triggers the page 1 request.
        if (!categoryView.loaderMap.containsKey(typeId)) {
            loadBooks(1)
        } else {
            categoryView.loaderMap[typeId]?.let {
                books = ArrayList(it)
                mZoneAdapter.replaceData(buildItems(it))
            }
        }

        // Logs only if blockStatsId was already set before this point; on a first load the request
        // is still in flight, and handleBookResponse logs instead.
        blockStatsId?.let {
            EventTracker.postPositionLog(10,it, null, typeId.toString())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_recyclerview
    }

    /**
     * item的点击事件
     */
    private fun onBookItemClick(adapte: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The cast assumes every adapter item is a FeedItem; ad entries have no book and
        // are ignored here.
        val item: FeedItem = adapte?.getItem(position) as FeedItem
        item.book?.let { openBookDetail(it) }
    }

    //请求接口
    private fun loadBooks(page: Int) {
        (context as BaseActivity).showLoading()
        BookApiClient.getMainInstance().getBookTypes(typeId, page)
            .subscribe(object : EmptySubscriber<BookTypeResp>() {
                override fun onResult(ok: Boolean, value: BookTypeResp?, ex: Throwable?) {
                    super.onResult(ok, value, ex)
                    (context as? BaseActivity)?.dismissLoading()
                }

                override fun onSuccess(value: BookTypeResp?) {
                    super.onSuccess(value)
                    if (AppInfo.isSuccessCode(value?.code)) {
                        handleBookResponse(value, page)
                    } else {
                        // A failing response code clears the list only for page 1; on a load-more
                        // it just stops the spinners and keeps the current rows.
                        if (page == 1) {
                            mZoneAdapter.removeAllHeaderView()
                            mZoneAdapter.replaceData(ArrayList())
                            mZoneAdapter.setEmptyView(R.layout.view_no_data)
                        }
                        mRefresh.finishLoadMore()
                        mRefresh.finishRefresh()
                    }
                }

                override fun onError(ex: Throwable?) {
                    super.onError(ex)
                    // On network failure of the first page the cached first page is shown; a failed
                    // load-more keeps the current list and page number.
                    if (page == 1) {
                        // The fallback reads with the same typeId and 2 that handleBookResponse
                        // uses to save page 1, so it replays the last saved first page.
                        handleBookResponse(CacheManager.getBookType(typeId, 2), 1)
                    } else {
                        mRefresh.finishLoadMore()
                    }
                }
            })
    }

    private fun openBookDetail(book: Books.Book) {
        // Gender 0 picks the 女生 event name and any other value picks 男生; the event value is
        // "book_name-book_id".
        if (gender == 0) {
            XsApp.getInstance().trackEventWithValue("分类-女生-" + typeName + "书籍",book.book_name + "-" + book.book_id)
        } else {
            XsApp.getInstance().trackEventWithValue("分类-男生-" + typeName + "书籍",book.book_name + "-" + book.book_id)
        }
        BookDetailActivity.start(context as Activity, book.book_id, statsId)
    }

    // Statistics id from the latest response; it stays null until a response carries one.
    private var blockStatsId: String? = null

    private fun handleBookResponse(value: BookTypeResp?, action: Int) {
        // The position log is sent only while blockStatsId is still null, so at most one log goes
        // out before an id is stored. The next line overwrites the id with this response's value,
        // which may be null.
        if (blockStatsId == null && value != null && value.result != null && value.result.statistics_id != null) {
            EventTracker.postPositionLog(
                10,
                value.result.statistics_id,
                null,
                typeId.toString()
            )
        }
        blockStatsId = value?.result?.statistics_id
        val items = value?.result?.book_list
        val list = items?.size ?: 0
        /**
         * 缓存一下
         */
        items?.let { categoryView.loaderMap.put(typeId, it) }
        if (action == 1) {
            CacheManager.saveBookType(value, typeId, 2)  //第一页时保存
            // The cast assumes the response list is an ArrayList.
            items?.let { books = it as ArrayList<Books.Book> }
            pageRecords.clear()
            mRefresh.finishRefresh()
            // Clears a no-more-data state and the bottom-line footer left by an earlier exhausted
            // load-more.
            mRefresh.setNoMoreData(false)
            mZoneAdapter.removeAllFooterView()
            // An empty page 1 shows the no-data view; the replaceData below then sets the same
            // empty list again.
            if (list == 0) {
                mZoneAdapter.replaceData(ArrayList())
                mZoneAdapter.setEmptyView(R.layout.view_no_data)
            }
            items?.let { mZoneAdapter.replaceData(buildItems(it)) }
            // 数据设置后再汇报曝光
            reportVisibleItems()
        } else {
            // An empty load-more page ends paging: the layout stops offering load-more and a
            // bottom-line footer is added until the next page 1 clears it.
            if (list > 0) {
                items?.let { mZoneAdapter.addData(buildItems(it)) }
                items?.let { books.addAll(it) }
                pageNo = action  //当前页码
                mRefresh.finishLoadMore()
            } else {
                mRefresh.finishLoadMoreWithNoMoreData()
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.view_footer_bottomline, null)
                mZoneAdapter.addFooterView(view)
            }
        }
    }

    fun reportVisibleItems() {
        // Posting defers the report until the RecyclerView has laid out the new data. The range
        // always starts at 0 and ends at the last visible position, so only the first screen is
        // reported.
        Handler().post {
            val linearLayoutManager = mRecyclerView.layoutManager as LinearLayoutManager
            val firstVisibleItem = 0
            val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
            //仅上报一屏item
            val visibleItems = intArrayOf(firstVisibleItem, lastVisibleItem)
            ScrollListenerUtils.getInstance()
                .reportRangeExposure(visibleItems, books, pageRecords, statsId)
        }
    }

    /**
     * MultiBooksEntity用于实现信息流item的多布局，包括图书item和广告item
     */
    fun buildItems(source: List<Books.Book>): List<FeedItem> {
        val ret = ArrayList<FeedItem>()
        var index = 0
        val length = source.size
        // A request for an ad follows every fifth book. For 12 books the result is 5 books, ad, 5
        // books, ad, 2 books, which is 14 items when both ads are available. An ad is skipped when
        // AdManager returns null.
        while (index < length) {
            ret.add(FeedItem(1).apply { book = source[index] })
            index += 1
            if (index % 5 == 0) {
                val ad: TTFeedAd? = AdManager.getFeedAd(activity as Activity)
                if (ad != null) {
                    ret.add(FeedItem(2).apply {
                        this.ad = ad
                        // Every ad entry gets position 6, the same number passed to
                        // MultiBooksAdapter in initViews.
                        this.position = 6
                    })
                }
            }
        }
        return ret
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
