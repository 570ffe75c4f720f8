/*
 * Shows a category browser where a boy/girl switch picks a list of category titles, a side list of
 * those titles picks a type, and a refreshable feed shows that type's books with ads mixed in.
 * initContentView registers for refresh events, builds the views, then uses the cached sex to load
 * the first list. getType reuses or fetches the titles, resetTitles selects the first title and
 * calls loadBooks, and handleBookPage writes each result into the feed. Click handlers and network
 * callbacks share typeId, typeName, statisticsId, sex and currentPage, so these must be set before
 * loadBooks runs. When a request fails, the code falls back to CacheManager data saved by earlier
 * successful requests.
 */
package com.zalratec.hailiangxs.page.main.fenlei

import android.app.Activity
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookTypeResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.CateRankResp
import com.zalratec.hailiangxs.bean.FenLeiRefreshEvent
import com.zalratec.hailiangxs.manager.AdManager
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.fenlei.FenLeiActivity
import com.zalratec.hailiangxs.page.main.MultiBooksAdapter
import com.zalratec.hailiangxs.page.main.FeedItem
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.EventTracker
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import kotlinx.android.synthetic.main.activity_fenlei.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * When the host is FenLeiActivity, the title bar gets a back button that finishes it; other hosts
 * get no back button.
 */
class FenLeiView(val activity: Activity) : ContentView(activity) {

    /**
     * Index of the highlighted title row. setTitleSelected writes it when a row is selected,
     * resetTitles sets it to 0, and TitleAdapter.convert reads it to color rows as they are bound.
     */
    private var selectedPosition = 0
    private lateinit var mZoneAdapter: MultiBooksAdapter
    /**
     * Category sent to loadBooks and used as the cache key for book pages; only a title click or
     * resetTitles changes it.
     */
    private var typeId = 0
    private val titleAdapter = TitleAdapter()
    /**
     * Category titles for each sex, kept in memory after the first load so switching back to that
     * sex makes no new request.
     */
    private var boyTitleList: List<CateRankResp.CateRankBean> = ArrayList()
    private var girlTitleList: List<CateRankResp.CateRankBean> = ArrayList()
    private var typeName = ""
    /**
     * 1 selects the boy list and 0 the girl list; getType sets 0 for any value other than 1.
     */
    private var sex = 1
    /**
     * The last page shown. Load more asks for currentPage + 1, and the value only moves forward
     * when a later page returns books.
     */
    private var currentPage = 1
    /**
     * Handed to ScrollListenerUtils for exposure reporting and cleared whenever page 1 is handled
     * successfully.
     */
    private val exposureMap = HashMap<Int,Int>()
    /**
     * Statistics id of the selected type, sent when a book detail is opened and with exposure
     * reports.
     */
    private var statisticsId = ""

    override fun initImmersionBar() {
        ImmersionBar.with(context as Activity)
                .reset()
                .navigationBarEnable(false)
                .statusBarDarkFont(true)
                .init()
    }

    override fun initContentView() {
        // unregisterEvents undoes this registration; refresh events are delivered on the main
        // thread.
        EventBus.getDefault().register(this)
        // Attaching to this view lets the synthetic view references used below resolve.
        LayoutInflater.from(context).inflate(R.layout.activity_fenlei, this, true)

        if (activity is FenLeiActivity){
            title_bar.setLeftSrc(R.drawable.ic_title_left)
            title_bar.setOnClickLeftListener { activity.finish() }
        }

        // initViews must run before initData, because initData can reach loadBooks, which uses
        // mZoneAdapter and the refresh layout.
        initViews()
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: FenLeiRefreshEvent){
        // autoRefresh fires the refresh listener set in initViews, which reloads page 1 of the
        // current type.
        mZoneRll.autoRefresh()
        LogUtils.e("========>>> 分类免广告")
    }

    override fun initViews() {
        // The header is padded down by the status bar height so it sits below the status bar.
        topLayout.setPadding(0,BarUtils.getStatusBarHeight(),0,0)

        mZoneAdapter = MultiBooksAdapter(context, ArrayList(), 7)
        layoutBoy.setOnClickListener { getType(1) }
        layoutGirl.setOnClickListener { getType(0) }
        mTitleRcView.layoutManager = LinearLayoutManager(context)
        titleAdapter.bindToRecyclerView(mTitleRcView)
        // A click clears the old highlight, highlights the new row, copies that row's type fields
        // and reloads from page 1; clicking the row that is already selected reloads it as well.
        titleAdapter.setOnItemClickListener { adapter, view, position ->
            setTitleSelected(selectedPosition, false)
            val listData = adapter.data
            setTitleSelected(position, true)
            typeId = (listData[position] as CateRankResp.CateRankBean).type_id
            typeName = (listData[position] as CateRankResp.CateRankBean).type_name ?: ""
            statisticsId = (listData[position] as CateRankResp.CateRankBean).statistics_id
            currentPage = 1
            loadBooks(1)

            if (sex == 0){
                XsApp.getInstance().trackEventWithValue("分类-女生各分类点击",(listData[position] as CateRankResp.CateRankBean).type_name)
            }else{
                XsApp.getInstance().trackEventWithValue("分类-男生各分类点击",(listData[position] as CateRankResp.CateRankBean).type_name)
            }
        }

        // Only items holding a book open the detail page, so ad items do nothing when clicked.
        mZoneAdapter.setOnItemClickListener { adapter, view, position ->
            val feedItem = adapter.getItem(position) as FeedItem
            val book = feedItem.book
            if (book != null) {
                if (sex == 0){
                    XsApp.getInstance().trackEventWithValue("分类-女生-$typeName-书籍","${book.book_name}-${book.book_id}")
                }else{
                    XsApp.getInstance().trackEventWithValue("分类-男生-$typeName-书籍","${book.book_name}-${book.book_id}")
                }
                BookDetailActivity.start(context as Activity,book.book_id, statisticsId)
            }
        }

        rvZone.layoutManager = LinearLayoutManager(context)
        mZoneAdapter.bindToRecyclerView(rvZone)
        // Refresh goes back to page 1. Load more asks for the page after the last one that
        // returned books, so a failed load more retries the same page.
        mZoneRll?.setOnRefreshListener { refreshLayout ->
            currentPage = 1
            loadBooks(currentPage)
        }
        mZoneRll?.setOnLoadMoreListener { refreshLayout -> loadBooks(currentPage + 1) }
    }

    private fun initData() {
        // getType only checks for 1, so any other stored value opens the girl list.
        val cacheSex = CacheManager.getCateSex()
        getType(cacheSex)
    }

    /**
     * Updates the switch colors, the tags and this.sex, then either reuses the titles held in
     * memory or requests them. The reuse checks test the parameter, which equals this.sex when the
     * value is 0 or 1.
     */
    private fun getType(sex: Int) {
        if (sex == 1) {
            this.sex = 1
            tvBoy.setTextColor(resources.getColor(R.color.colorPrimary))
            tagBoy.visibility = View.VISIBLE
            tvGirl.setTextColor(resources.getColor(R.color._333333))
            tagGirl.visibility = View.GONE
            XsApp.getInstance().trackEventWithValue("分类页","男生分类")
        } else {
            this.sex = 0
            tvGirl.setTextColor(resources.getColor(R.color.colorPrimary))
            tagGirl.visibility = View.VISIBLE
            tvBoy.setTextColor(resources.getColor(R.color._333333))
            tagBoy.visibility = View.GONE
            XsApp.getInstance().trackEventWithValue("分类页","女生分类")

        }
        if (sex == 0 && girlTitleList.isNotEmpty()){
            resetTitles(false)
            return
        }

        if (sex == 1 && boyTitleList.isNotEmpty()){
            resetTitles(true)
            return
        }

        (context as BaseActivity).showLoading()
        BookApiClient.getMainInstance()
                .getType(1, this.sex)
                .subscribe(CateRankCallback(this.sex,this))
    }

    /**
     * Carries the sex the request was made for, so the response is stored and cached under that
     * sex even if the field has changed since.
     */
    class CateRankCallback(private val sexValue:Int,private val owner:FenLeiView): EmptySubscriber<CateRankResp?>() {
        override fun onResult(success: Boolean, resp: CateRankResp?, error: Throwable?) {
            super.onResult(success, resp, error)
            (owner.context as BaseActivity).dismissLoading()
        }

        override fun onSuccess(resp: CateRankResp?) {
            super.onSuccess(resp)
            // Saving happens before applying, so a later failed request can read this data back in
            // onError under the same sex and the same 1.
            CacheManager.saveCateRank(resp, sexValue, 1)
            owner.applyRankResult(resp,sexValue)
        }

        override fun onError(error: Throwable?) {
            super.onError(error)
            // fall back to the cached categories
            val resp = CacheManager.getCateRank(sexValue, 1)
            resp?.let { owner.applyRankResult(it,sexValue) }
        }
    }

    /**
     * Makes the first title of the chosen list current and loads its page 1. If that list is
     * empty, the adapter keeps its old rows and the type fields keep their old values.
     */
    private fun resetTitles(isBoy: Boolean) {
        // These highlight calls act on rows still bound from the previous list. Rows rebound after
        // replaceData get their colors from convert, using selectedPosition 0.
        setTitleSelected(selectedPosition, false)
        setTitleSelected(0, true)
        selectedPosition = 0
        if (!isBoy && girlTitleList.isNotEmpty()) {
            titleAdapter.replaceData(girlTitleList)
            typeId = girlTitleList[0].type_id
            typeName = girlTitleList[0].type_name ?: ""
            statisticsId = girlTitleList[0].statistics_id
        }

        if (isBoy && boyTitleList.isNotEmpty()) {
            titleAdapter.replaceData(boyTitleList)
            typeId = boyTitleList[0].type_id
            typeName = boyTitleList[0].type_name ?: ""
            statisticsId = boyTitleList[0].statistics_id
        }

        // handleBookPage clears the exposure map and footer on page 1, so stale exposures do not
        // carry over.
        currentPage = 1
        loadBooks(currentPage)
        if (sex == 0){
            XsApp.getInstance().trackEventWithValue("分类页","分类-女生各分类点击")
            // This reads the list at selectedPosition, which was set to 0 above.
            XsApp.getInstance().trackEventWithValue("分类-女生各分类点击",girlTitleList[selectedPosition].type_name)
        }else{
            XsApp.getInstance().trackEventWithValue("分类页","分类-男生各分类点击")
            XsApp.getInstance().trackEventWithValue("分类-男生各分类点击",boyTitleList[selectedPosition].type_name)
        }

        // Sets up exposure reporting while scrolling the feed, using the statisticsId just
        // selected.
        ScrollListenerUtils().bindTabScrollListener(rvZone, mZoneAdapter.data, exposureMap, statisticsId)
    }

    /**
     * Requests one page of typeId, and both outcomes go through handleBookPage, with isCache true
     * on error. The error fallback and the cache save read typeId when the response arrives, so a
     * type switch in between uses the newer type.
     */
    private fun loadBooks(page: Int) {
        (context as BaseActivity).showLoading()
        BookApiClient.getMainInstance()
                .getBookTypes(typeId, page)
                .subscribe(object : EmptySubscriber<BookTypeResp?>() {
                    override fun onResult(success: Boolean, resp: BookTypeResp?, error: Throwable?) {
                        super.onResult(success, resp, error)
                        (context as BaseActivity).dismissLoading()
                    }

                    override fun onSuccess(resp: BookTypeResp?) {
                        super.onSuccess(resp)
                        handleBookPage(resp,page,false)
                        // The position log is sent only after success, and only when the result
                        // carries a statistics id.
                        resp?.result?.statistics_id?.let { EventTracker.postPositionLog(10, it,listId = this@FenLeiView.typeId.toString()) }
                    }

                    override fun onError(error: Throwable?) {
                        super.onError(error)
                        // fall back to the cached first page of this type
                        val resp = if (page == 1) CacheManager.getBookType(this@FenLeiView.typeId, 1) else null
                        // Later pages have no cached copy, so resp is null for them.
                        handleBookPage(resp,page,true)

                        // Both finish calls run after handleBookPage, ending any refresh or
                        // load-more state still open.
                        mZoneRll.finishLoadMore()
                        mZoneRll.finishRefresh()
                    }
                })
    }

    /**
     * Repaints a row that is already bound. If the row's views are not found, the cast throws and
     * the catch skips the whole update, including the write to selectedPosition.
     */
    private fun setTitleSelected(position: Int, selected: Boolean) {
        try {
            val mtv = titleAdapter.getViewByPosition(position, R.id.titleTag) as TextView
            val tv = titleAdapter.getViewByPosition(position, R.id.titleTv) as TextView
            if (selected) {
                mtv.setBackgroundResource(R.color.colorPrimary)
                tv.setBackgroundResource(R.color.white)
                tv.setTextColor(resources.getColor(R.color.colorPrimary))
                selectedPosition = position
            } else {
                mtv.setBackgroundResource(R.color.transparent)
                tv.setBackgroundResource(R.color._EEEEEE)
                tv.setTextColor(resources.getColor(R.color._333333))
            }
        } catch (e: Exception) {
        }
    }

    private fun handleBookPage(resp: BookTypeResp?, page: Int, isCache: Boolean) {
        // A response without a success code changes neither the list nor the exposure map; it
        // only ends the refresh layout's loading state.
        if (AppInfo.isSuccessCode(resp?.code)) {
            if (page == 1) {
                // Page 1 replaces the whole feed, so earlier exposures and any end-of-list footer
                // are dropped.
                exposureMap.clear()
                mZoneAdapter.removeAllFooterView()
                resp?.result?.book_list?.let {
                    // An empty page 1 still replaces the feed with an empty list, but skips
                    // scrolling, caching and exposure reporting.
                    if (it.isEmpty()){
                        it.let { it1 -> mZoneAdapter.replaceData(buildEntities(it1)) }
                    }else{
                        val multiList = buildEntities(it)
                        mZoneAdapter.replaceData(multiList)
                        rvZone.scrollToPosition(0)
                        // Data that came from the cache is neither saved again nor reported as
                        // exposure.
                        if (!isCache) {
                            CacheManager.saveBookType(resp, typeId, 1)
                            // Posted so that exposure is measured after the RecyclerView has laid
                            // out the new rows.
                            Handler().post {
                                ScrollListenerUtils.getInstance().reportTabExposure(rvZone, multiList, exposureMap, statisticsId)
                            }
                        }
                    }
                }
                mZoneRll.finishRefresh()
                // Turns load more back on after an earlier end-of-list.
                mZoneRll.setNoMoreData(false)
            } else {
                // A later page that has books appends them and moves currentPage forward. An empty
                // later page marks the end and adds the bottom-line footer.
                if (resp?.result?.book_list?.size?:0 > 0) {
                    resp?.result?.book_list?.let {
                        mZoneAdapter.addData(buildEntities(it))
                    }
                    currentPage = page
                    mZoneRll.finishLoadMore()
                } else {
                    mZoneRll.finishLoadMoreWithNoMoreData()
                    val footerView = LayoutInflater.from(context).inflate(R.layout.view_footer_bottomline, null)
                    mZoneAdapter.addFooterView(footerView)
                }
            }
        } else {
            mZoneRll.finishRefresh()
            mZoneRll.finishLoadMore()
        }
    }

    private fun applyRankResult(resp:CateRankResp?,sex:Int) {
        // A null response or a null result leaves the titles and the feed unchanged.
        val result = resp?.result ?: return
        if (sex == 0) {
            this.girlTitleList = result
            resetTitles(false)
        } else {
            this.boyTitleList = result
            resetTitles(true)
        }
    }

    /**
     * Wraps each book in a FeedItem of kind 1. After the 5th, 10th, 15th book and so on, it adds a
     * kind 2 ad item when AdManager returns an ad. For example, 12 books give 12 book items plus
     * at most 2 ads, placed after books 5 and 10.
     */
    fun buildEntities(books: List<Books.Book>): MutableList<FeedItem> {
        val entities: MutableList<FeedItem> = ArrayList()
        var i = 0
        val size = books.size
        while (i < size) {
            val bookItem = FeedItem(1)
            bookItem.book = books[i]
            entities.add(bookItem)

            // a feed ad follows every fifth book
            val position = i + 1
            if (position % 5 == 0) {
                val ad = AdManager.getFeedAd(context as Activity)
                if (ad != null) {
                    val item = FeedItem(2)
                    item.ad = ad
                    item.position = 7
                    entities.add(item)
                }
            }
            i++
        }
        return entities
    }

    override fun onPageResume() {
    }

    override fun onPagePause() {
    }

    override fun getPageName(): String {
        return "分类页"
    }

    override fun unregisterEvents() {
        // Matches the register call in initContentView.
        EventBus.getDefault().unregister(this)
    }

    /**
     * An inner class, so convert can read selectedPosition. Rows bound after a selection change
     * get their colors here, while setTitleSelected repaints rows already on screen.
     */
    inner class TitleAdapter : BaseQuickAdapter<CateRankResp.CateRankBean, BaseViewHolder>(R.layout.item_rank_title) {
        override fun convert(helper: BaseViewHolder, item: CateRankResp.CateRankBean) {
            val pos = helper.layoutPosition
            helper.setText(R.id.titleTv, item.type_name)
            val titleTv = helper.getView<TextView>(R.id.titleTv)
            val titleMtv = helper.getView<TextView>(R.id.titleTag)
            if (pos == this@FenLeiView.selectedPosition) {
                titleTv.setTextColor(resources.getColor(R.color.colorPrimary))
                titleTv.setBackgroundResource(R.color.white)
                titleMtv.setBackgroundResource(R.color.colorPrimary)
            } else {
                titleTv.setTextColor(resources.getColor(R.color._333333))
                titleTv.setBackgroundResource(R.color._EEEEEE)
                titleMtv.setBackgroundResource(R.color.transparent)
            }
        }
    }

}
