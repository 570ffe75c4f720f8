/*
 * Shows one ranking category as a refreshable RecyclerView: the top three books go into a header
 * view and the rest into a list that has a feed ad after every fifth book. loadArguments picks the
 * category from the parent RankView and starts loadRankBooks, whose response goes to
 * handleBookResult; a network error falls back to the cached first page instead. books,
 * positionMap and rankStatisticsId are shared by the scroll listener and postReportExposure for
 * exposure reporting. zoneAdapter and headView are lateinit and set in initView, so any result
 * handling needs initView to have run first.
 */
package com.zalratec.hailiangxs.page.main.paihang

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookTypeResp
import com.zalratec.hailiangxs.bean.Books.Book
import com.zalratec.hailiangxs.manager.AdManager
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.main.FeedItem
import com.zalratec.hailiangxs.page.main.MultiBooksAdapter
import com.zalratec.hailiangxs.page.main.view.BaseFragment
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.EventTracker
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * Gets the parent RankView, which supplies gender, the category list and loaderMap, a per-type
 * store of loaded book lists.
 */
@SuppressLint("ValidFragment")
class RankFragment  constructor(val rankView: RankView) : BaseFragment() {

    /**
     * Category id, used as the key for the API call, CacheManager and rankView.loaderMap.
     */
    private var typeId = 0
    /**
     * Stays null until a response carries a statistics id, so the position log in handleBookResult
     * is posted only for the first such response.
     */
    private var blockStatisticsId: String? = null
    /**
     * Index into rankView.mDataList, read from the "position" argument.
     */
    var position = 0
    /**
     * 0 selects the female tracking label in openBookDetail; any other value selects the male one.
     */
    private var gender = 0
    private var typeName = ""
    /**
     * Raw book list used for exposure reporting; a first page replaces it and later pages append
     * to it.
     */
    private var books :ArrayList<Book> = ArrayList()
    private lateinit var headView: View
    /**
     * Passed to every exposure report and cleared on each first-page load.
     */
    private val positionMap = HashMap<Int,Int>()
    private lateinit var zoneAdapter: MultiBooksAdapter
    private var rankStatisticsId  =""
    /**
     * Last page that returned books; refresh resets it to 1 and load-more requests page + 1.
     */
    private var page = 1
    override fun getLayoutId(): Int {
        return R.layout.view_recyclerview
    }

    /**
     * Wraps each book as a type 1 item, and after every fifth book adds a type 2 ad item if
     * AdManager returns one. For example, 12 books are checked after the 5th and 10th, giving 12
     * to 14 items.
     */
    fun toAdapterItems(books: List<Book>): List<FeedItem> {
        val feedItems = mutableListOf<FeedItem>()
        for (i in books.indices) {
            val item = FeedItem(1)
            item.book = books[i]
            feedItems.add(item)
            if ((i + 1) % 5 == 0) {
                // The cast needs the fragment to be attached, because a null activity cannot be
                // cast to Activity.
                val requireActivity = activity as Activity
                val ttFeedAd = AdManager.getFeedAd(requireActivity)
                if (ttFeedAd != null) {
                    val adItem = FeedItem(2)
                    adItem.ad = ttFeedAd
                    adItem.position = 6
                    feedItems.add(adItem)
                }
            }
        }
        return feedItems
    }
    /**
     * Fills up to three header slots in order and returns early when the list is shorter. With two
     * books, slots 1 and 2 are set and slot 3 keeps whatever it showed before.
     */
    fun bindHeadViews(subList: List<Book>) {
        for (i in 0..2) {
            if (i >= subList.size)
                return
            val book = subList[i]
            when (i) {
                0 -> {
                    headView.findViewById<TextView>(R.id.title1).text = book.book_name
                    headView.findViewById<TextView>(R.id.author1).text = book.author_name
                    ImageLoader.loadBookCover(headView.findViewById<ImageView>(R.id.img1), book.book_cover)
                    headView.findViewById<RelativeLayout>(R.id.layout1).setOnClickListener {
                        openBookDetail(book)
                    }
                }
                1 -> {
                    headView.findViewById<TextView>(R.id.title2).text = book.book_name
                    headView.findViewById<TextView>(R.id.author2).text = book.author_name
                    ImageLoader.loadBookCover(headView.findViewById<ImageView>(R.id.img2), book.book_cover)
                    headView.findViewById<RelativeLayout>(R.id.layout2).setOnClickListener {
                        openBookDetail(book)
                    }
                }
                2 -> {
                    headView.findViewById<TextView>(R.id.title3).text = book.book_name
                    headView.findViewById<TextView>(R.id.author3).text = book.author_name
                    ImageLoader.loadBookCover(headView.findViewById<ImageView>(R.id.img3), book.book_cover)
                    headView.findViewById<RelativeLayout>(R.id.layout3).setOnClickListener {
                        openBookDetail(book)
                    }
                }
            }
        }
    }

    /**
     * Tracks a click event labelled by gender and typeName with the value "name-id", then opens
     * the detail page with the category's statistics id.
     */
    private fun openBookDetail(book: Book) {
        if (gender == 0) {
            XsApp.getInstance().trackEventWithValue("排行-女生-${typeName}书籍", (book.book_name + "-" + book.book_id))
        } else {
            XsApp.getInstance().trackEventWithValue("排行-男生-${typeName}书籍", (book.book_name + "-" + book.book_id))
        }
        BookDetailActivity.start(context as Activity, book.book_id, rankStatisticsId)
    }
    /**
     * Shows the loading view, and onResult hides it. A success code goes to handleBookResult. Any
     * other code only stops the refresh indicators, and on page 1 it also clears the header and
     * list.
     */
    private fun loadRankBooks(page: Int) {
        (context as BaseActivity).showLoading()
        BookApiClient.getMainInstance().getBookTypes(typeId,page).subscribe(object : EmptySubscriber<BookTypeResp>() {
            override fun onResult(success: Boolean, value: BookTypeResp?, t: Throwable?) {
                // The dismiss step uses a safe cast, so when the context is not a BaseActivity it
                // is skipped rather than throwing.
                super.onResult(success, value, t)
                (context as? BaseActivity)?.dismissLoading()
            }

            override fun onSuccess(typeResp: BookTypeResp?) {
                super.onSuccess(typeResp)
                if (AppInfo.isSuccessCode(typeResp?.code)) {
                    handleBookResult(typeResp, page)
                } else {
                    if (page == 1){
                        zoneAdapter.removeAllHeaderView()
                        zoneAdapter.replaceData(ArrayList())
                        zoneAdapter.setEmptyView(R.layout.view_no_data)
                    }
                    // Both finish calls are made because either a refresh or a load-more may be
                    // running.
                    requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).finishRefresh()
                }
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                // Whatever page was requested, the cached type-2 entry is handled as page 1. With
                // no cache entry, null leads to the empty view.
                handleBookResult(CacheManager.getBookType(typeId, 2), 1)
            }
        })
    }

    private fun handleBookResult(typeResp: BookTypeResp?, page: Int) {
        // Fires only when no statistics id has been seen yet and this response has one.
        if (blockStatisticsId == null && typeResp != null && typeResp.result != null && typeResp.result.statistics_id != null) {
            EventTracker.postPositionLog(10,
                typeResp.result.statistics_id, listId = typeId.toString())
        }
        blockStatisticsId = typeResp?.result?.statistics_id
        val result = typeResp?.result
        val bookList = result?.book_list
        val num = if (bookList == null) 0 else bookList.size
        // Storing the list lets a later loadArguments for the same typeId skip the network load.
        bookList?.let { rankView.loaderMap.put(typeId, it) }
        if (page == 1) { // 第一页
            // The whole first-page response is cached, even when it is null, for the onError
            // fallback.
            CacheManager.saveBookType(typeResp, typeId, 2) // 缓存第一页数据
            if (bookList != null) {
                zoneAdapter.removeAllHeaderView()
                zoneAdapter.addHeaderView(headView)
                books = bookList as ArrayList<Book>
            }  // 刷新列表
            positionMap.clear()
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).finishRefresh()
            // Load-more is switched off after every first-page load.
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).setEnableLoadMore(false)
            zoneAdapter.removeAllFooterView()
            if (num == 0) {   // empty_view
                zoneAdapter.replaceData(ArrayList())
                zoneAdapter.setEmptyView(R.layout.view_no_data)
            }
            // Clamps the header slice to the list size, so 2 books give subList(0, 2).
            var topNum = 3
            if (num < 3) {
                topNum = num
            }
            bookList?.subList(0, topNum)?.let { bindHeadViews(it) }
            // In rank mode "3" there is no header and every book goes into the list. In other
            // modes books from index 3 on go there, so 10 books give 3 in the header and 7 listed
            // with at most one ad after the fifth.
            if (AppInfo.getString2(R.string.rank_mode) == "3") {
                zoneAdapter.removeAllHeaderView()
                if (bookList != null) {
                    zoneAdapter.replaceData(toAdapterItems(bookList))
                }
            } else {
                if (num > 3) {
                    var list = bookList?.subList(3, bookList.size)

                    if (list != null) {
                        zoneAdapter.replaceData(toAdapterItems(list))
                    }
                }
            }


            // Reports the first screen of exposures once the new data is in place.
            postReportExposure()

        } else {
            // A later page with books is appended to both the adapter and books. An empty page
            // ends paging and adds a bottom-line footer.
            if (num > 0) {
                if (bookList != null) {
                    zoneAdapter.addData(toAdapterItems(bookList))
                    books.addAll(bookList)
                }


                this.page = page
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).finishLoadMore()

            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).finishLoadMoreWithNoMoreData()
                val inflate = LayoutInflater.from(activity)
                    .inflate(R.layout.view_footer_bottomline, null)
                zoneAdapter.addFooterView(inflate)
            }
        }
    }

    /**
     * Sets up the list, adapter, refresh callbacks, header layout, item clicks and the idle-scroll
     * exposure listener.
     */
    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(context)
        zoneAdapter = MultiBooksAdapter(context, ArrayList(), 6)
        zoneAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.mRecyclerView))
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                loadRankBooks(page)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadRankBooks(page+1)
            }
        })

        // Rank mode "2" uses the alternate header layout; every other value uses the default one.
        val mode = AppInfo.getString2(R.string.rank_mode) == "2"
        headView = if (mode) {
            LayoutInflater.from(context).inflate(R.layout.layout_paihang_item_head2, null)
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_paihang_item_head, null)
        }
        // Ad items have no book, so tapping them does nothing.
        zoneAdapter.setOnItemClickListener { adapter, _, i ->
            val feedItem = adapter.getItem(i) as FeedItem
            feedItem.book?.let { openBookDetail(it) }
        }
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // When scrolling stops, reports the visible adapter range, shifted by 2 if a
                // header exists; first 0 and last 4 become 2 to 6.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val exposureList = intArrayOf(0, 0)
                    val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                    exposureList[0] = linearLayoutManager.findFirstVisibleItemPosition()
                    exposureList[1] = linearLayoutManager.findLastVisibleItemPosition()
                    if (zoneAdapter.headerLayoutCount>0){
                        exposureList[0] += 2
                        exposureList[1] += 2
                    }
                    ScrollListenerUtils().reportRangeExposure(exposureList, books, positionMap,rankStatisticsId)
                }
            }
        })
    }

    /**
     * Posts to the current thread's looper so the RecyclerView has laid out the new items, then
     * reports positions from 0 to the last visible one, adding 2 to the end when a header is
     * present.
     */
    fun postReportExposure() {
        Handler().post {
            val layoutManager = requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager  as LinearLayoutManager
            val list = intArrayOf(0, layoutManager.findLastVisibleItemPosition())

            if (zoneAdapter.headerLayoutCount>0){
                list[1] += 2
            }
            ScrollListenerUtils.getInstance().reportRangeExposure(list, books, positionMap,rankStatisticsId)
        }
    }

    /**
     * Resolves the category from rankView.mDataList at the argument position, which must be a
     * valid index. It loads page 1 only when loaderMap has no entry for this typeId, then re-posts
     * the position log if a statistics id is already known.
     */
    override fun loadArguments() {
        val arguments = arguments
        position = arguments?.getInt("position") ?: 0
        gender = rankView.gender
        typeId = rankView.mDataList[position].type_id
        typeName = rankView.mDataList[position].type_name
        rankStatisticsId = rankView.mDataList[position].statistics_id
        if (!rankView.loaderMap.containsKey(typeId)) {
            loadRankBooks(1)
        }
        blockStatisticsId?.let {
            EventTracker.postPositionLog(10,
                it, listId = typeId.toString())
        };
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
