/*
 * Shows the bookshelf tab: a three-column RecyclerView of the user's books with pull-to-refresh, a
 * top bar that fades as the app bar collapses, a row of shortcut buttons and banner and express
 * ads. Shelf data goes from the in-memory XsApp list, or CacheManager when that list is empty,
 * through loadShujia into ShelfItem entries on ShuJiaAdapter. syncBookshelf fetches the server
 * list, writes it to both stores and renders again. The view registers with EventBus when built
 * and re-renders on shelf, ad, reward and login events, so releaseResources must run to unregister
 * it and destroy its ads. initViews has to run before any render, because setupRecycler there
 * creates the adapter that loadShujia fills.
 */
package com.zalratec.hailiangxs.page.main.shujia

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.BarUtils

import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTBannerAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.AdBeanRefreshEvent
import com.zalratec.hailiangxs.bean.AdInfoResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.CheckSignStatus
import com.zalratec.hailiangxs.bean.LoginInOrOutEvent
import com.zalratec.hailiangxs.bean.RankChangeEvent
import com.zalratec.hailiangxs.bean.RewardVideoEvent
import com.zalratec.hailiangxs.bean.SignResp
import com.zalratec.hailiangxs.bean.SysInitResp
import com.zalratec.hailiangxs.bean.UpdateBookFlagEvent
import com.zalratec.hailiangxs.bean.UpdateShuJiaEvent
import com.zalratec.hailiangxs.manager.AdManager
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.ReadTimeManager
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.page.audionew.BuyBookActivity
import com.zalratec.hailiangxs.page.audionew.DownloadListActivity
import com.zalratec.hailiangxs.page.bookshelfedit.BookShelfEditActivity
import com.zalratec.hailiangxs.page.history.HistoryActivity
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.page.search.SearchActivity
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.ChapterCacheUtils
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.EventTracker
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.ScreenUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.zalratec.hailiangxs.utils.ToastUtils2
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShujiaView(context: Context) : ContentView(context), View.OnClickListener {
    var sj_banner: AdInfoResp.AdBean? = null
    lateinit var sjAdapter: ShuJiaAdapter
    /**
     * Holds a copy of XsApp's shelf list made at the last render, and is cleared and refilled on
     * each loadShujia call, so changing it does not change the app-wide list.
     */
    var shujiaList: MutableList<Books.Book> = ArrayList()
    var signInfo: SignResp.SignBean? = null
    /**
     * Passed to ScrollListenerUtils.bindScrollListener on each render; once its size equals the
     * book count, loadShujia removes the scroll listeners instead of binding new ones.
     */
    private var allMap = HashMap<Int, Int>()
    private val appBarListener: AppBarLayout.OnOffsetChangedListener
    /**
     * Holds the express ad now on screen, so it can be destroyed when a new one replaces it and in
     * releaseResources.
     */
    private var expressAd: TTNativeExpressAd? = null

    init {
        EventBus.getDefault().register(this)
        LayoutInflater.from(context).inflate(R.layout.view_shujia, this, true)
        findViewById<ImageView>(R.id.tvEditBook).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivReadHistory).setOnClickListener(this)
        // Fade the top bar out as the app bar collapses
        appBarListener = AppBarLayout.OnOffsetChangedListener { layout, verticalOffset ->
            val fraction = Math.abs(verticalOffset * 1.0f) / layout.totalScrollRange
            findViewById<LinearLayout>(R.id.llTop).alpha = 1 - fraction
        }
    }

    private fun onRefreshAction() {
        // Ends the refresh animation after a fixed 600 ms, whether or not the work has finished;
        // reloadShelf only re-renders local data and makes no network request.
        findViewById<SmartRefreshLayout>(R.id.mRefresh).postDelayed({ findViewById<SmartRefreshLayout>(R.id.mRefresh).finishRefresh() }, 600L)
        reloadShelf()
    }

    private fun onSearchClick() {
        SearchActivity.start(context as Activity)
    }

    private fun onBuyClick() {
        BuyBookActivity.launch(context as Activity)
    }

    private fun onDownloadClick() {
        DownloadListActivity.start(context as Activity)
    }

    private fun onHistoryClick() {
        HistoryActivity.startActivity(context as Activity)
    }

    private fun loadBannerAd2() {
        // In the shown code this is called only from DislikeCallback.onSelected, so a banner the
        // user dismisses is replaced by a newly loaded one.
        AdManager.getTTAdManager().createAdNative(context).loadBannerAd(AdSlot.Builder().setCodeId(AppInfo.getPosTitle("pos_18")).setSupportDeepLink(true).setImageAcceptedSize(600, 150).build(), object : TTAdNative.BannerAdListener {
            override fun onBannerAdLoad(ad: TTBannerAd?) {
                if (ad != null) {
                    ad.setSlideIntervalTime(30000)
                }

                if (ad != null) {
                    ad.setShowDislikeIcon(DislikeCallback())
                }

                // The load log is posted even when the ad is null, because it sits outside the
                // null checks.
                EventTracker.postAdLog(1, 18, 1, 2, 0, 1, 1)
                if (ad != null) {
                    ad.setBannerInteractionListener(BannerInteractionListener())
                }
            }

            override fun onError(code: Int, message: String?) {
                LogUtils.e("======>>>onError = " + code + "   " + message)
                EventTracker.postAdLog(1, 18, 1, 2, 0, 1, 0)
            }
        })
    }

    private fun showEditMenu() {
        val popup = ShelfMenuPopup(context as Activity)
        popup.setListener(object : ShelfMenuPopup.ShelfMenuCallback {
            override fun onManageClicked() {
                // Checks the app-wide list rather than shujiaList, so an empty shelf shows a toast
                // instead of opening the editor.
                if (XsApp.getInstance().shuJiaList.size > 0) {
                    BookShelfEditActivity.start(context as Activity)
                } else {
                    ToastUtils2.show("书架中暂时没有加入书籍")
                }
            }

            override fun onModeChanged() {
                // Any stored mode other than "grid", including none at all, switches to grid, so
                // the first toggle always goes to grid.
                if (CacheManager.getShelfMode() != "grid") {
                    CacheManager.setShelfMode("grid")
                    XsApp.getInstance().trackEventWithValue("书架页", "封面模式")
                } else {
                    CacheManager.setShelfMode("list")
                    XsApp.getInstance().trackEventWithValue("书架页", "列表模式")
                }

                // setupRecycler puts a new empty adapter in place, so loadShujia has to follow it
                // to fill the adapter with items of the new mode.
                setupRecycler()
                loadShujia()
            }
        })
        val anchor = findViewById<ImageView>(R.id.tvEditBook)
        popup.toggleAsDropDown(anchor)
    }

    private fun initSysData() {
        // Both branches run the same setup, because the network branch calls initSysData again
        // once the data is stored.
        clearRewardState()
        val bean = XsApp.getInstance().getSysInit()
        // When init data is already in memory, only the sign info is read and no network request
        // or bookshelf sync takes place.
        if (bean != null) {
            signInfo = bean.sign_info
            val it = signInfo
            if (it != null) {
                setSignUi(it)
            }
        } else {
            BookApiClient.getMainInstance().sysInit().subscribe(object : EmptySubscriber<SysInitResp>() {
                override fun onSuccess(resp: SysInitResp?) {
                    super.onSuccess(resp)
                    // Runs on every success callback, even when the response or its result is
                    // null.
                    AdManager.refreshAdConfig()
                    if (resp != null) {
                        val sysInitBean = resp.result
                        if (sysInitBean != null) {
                            XsApp.getInstance().setSysInit(sysInitBean)
                            CacheManager.saveSysInit(sysInitBean)
                            val loginInfo = sysInitBean.login_info
                            if (loginInfo != null) {
                                UserManager.saveLoginInfo(loginInfo)
                            }

                            val userInfo = sysInitBean.user_info
                            if (userInfo != null) {
                                UserManager.saveUserInfo(userInfo)
                            }

                            val readTimeInfo = sysInitBean.readtime_info
                            if (readTimeInfo != null) {
                                CacheManager.saveReadTimeLen(readTimeInfo)
                            }

                            val freeTime = sysInitBean.free_time
                            if (freeTime != null) {
                                XsApp.getInstance().setFreeTime(freeTime.free_time)
                            }

                            // Runs again, now with the init data in place
                            initSysData()
                            // Reached only on the network path, so a shelf sync follows a fresh
                            // init but not an init that was already cached.
                            syncBookshelf()
                        }
                    }
                }
            })
        }
    }

    private fun loadNativeAd() {
        // Returns early only when both positions lack configuration; if either one has it, the
        // request uses pos_3.
        if (AppInfo.selectAdBean("pos_2") == null && AppInfo.selectAdBean("pos_3") == null) {
            return
        }
        // The accepted size is the full screen width by a quarter of it, a 4:1 ratio, converted by
        // ScreenUtils.toPixels.
        AdManager.getTTAdManager().createAdNative(context).loadBannerExpressAd(AdSlot.Builder().setCodeId(AppInfo.getPosTitle("pos_3")).setSupportDeepLink(true).setAdLoadType(TTAdLoadType.LOAD).setExpressViewAcceptedSize(ScreenUtils.toPixels(com.blankj.utilcode.util.ScreenUtils.getScreenWidth().toFloat()), ScreenUtils.toPixels(com.blankj.utilcode.util.ScreenUtils.getScreenWidth() / 4.0f)).build(), object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                ChapterCacheUtils.log("ad _ bookshelf" + message)
                LogUtils.e(message)
                EventTracker.postAdLog(1, 10, 1, 2, adSuccess = 0)
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                // An empty list leaves the current ad in place.
                if (ads.isEmpty()) {
                    return
                }
                // The old ad is destroyed only after a non-empty list arrives, so a failed or
                // empty load keeps the current ad on screen.
                expressAd?.destroy()

                // The list holds at least one ad at this point.
                expressAd = ads[0]
                // Worked example: a screen width of 1080 gives 1080 * 150 / 600 + 5 = 275 px of
                // container height.
                findViewById<FrameLayout>(R.id.adContainer).layoutParams.height = ScreenUtils.screenWidth() * 150 / 600 + 5
                val adLoadResp = expressAd
                if (adLoadResp != null) {
                    // The cast needs the hosting context to be a MainActivity; any other host
                    // throws ClassCastException here.
                    val activity = context as MainActivity
                    val container = findViewById<FrameLayout>(R.id.adContainer)
                    AdManager.bindExpressAd(adLoadResp, activity, null, container)
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun adInfo(adEvent: AdBeanRefreshEvent) {
        // An ad-config refresh re-renders the shelf from local data, which creates a new list of
        // ShelfItem entries for the adapter.
        loadShujia()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeMarquee(event: RankChangeEvent) {
        getMarqueInfo()
    }

    fun getMarqueInfo() {
    }

    override fun getPageName(): String {
        return "书架页"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSignSate(signStatus: CheckSignStatus) {
        BookApiClient.getMainInstance().getSignState().subscribe(object : EmptySubscriber<SignResp>() {
            override fun onSuccess(signResp: SignResp?) {
                super.onSuccess(signResp)
                // The sign UI is updated only when the code counts as success and the result is
                // non-null; on any other response the current display stays as it is.
                if (AppInfo.isSuccessCode(signResp?.code) && signResp != null) {
                    val signBean = signResp.result
                    if (signBean != null) {
                        setSignUi(signBean)
                    }
                }
            }
        })
    }

    fun initData() {
        // Runs the same steps as the non-VIP branch of initViews, so a caller can trigger the load
        // for any user.
        initSysData()
        reloadShelf()
        getMarqueInfo()
    }

    override fun initViews() {
        XsApp.getInstance().trackEvent("书架页")
        // Works with appBarListener from the init block, which must be assigned before this line
        // runs.
        findViewById<AppBarLayout>(R.id.mAppBar).addOnOffsetChangedListener(appBarListener)
        findViewById<SmartRefreshLayout>(R.id.mRefresh).setOnRefreshListener { onRefreshAction() }
        setupRecycler()
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the top margin pushes the search bar below
        // the status bar.
        val params: ViewGroup.MarginLayoutParams = Toolbar.LayoutParams(-1, -2)
        params.setMargins(0, BarUtils.getStatusBarHeight(), 0, 0)
        findViewById<RelativeLayout>(R.id.mSearchLayout).layoutParams = params
        refreshTop()
        // VIP users skip the initial data load here, and their shelf is filled later by initData
        // or by events.
        if (!UserManager.isVip()) {
            initSysData()
            reloadShelf()
        }

        findViewById<ImageView>(R.id.bookshelf_seach).setOnClickListener { onSearchClick() }
        findViewById<LinearLayout>(R.id.ll_shujia_btn_buy).setOnClickListener { onBuyClick() }
        findViewById<LinearLayout>(R.id.ll_shujia_btn_down).setOnClickListener { onDownloadClick() }
        findViewById<LinearLayout>(R.id.ll_shujia_btn_coll).setOnClickListener { onHistoryClick() }
    }

    fun loadBookInfo(bookId: Int) {
        // The response goes to BookInfoCallback, which logs the book id together with the current
        // recommend position.
        BookApiClient.getMainInstance().getNovelDetail(bookId).subscribe(BookInfoCallback())
    }

    fun loadShujia() {
        // Falls back to the cached shelf only when the in-memory list is empty, and stores that
        // cached list in XsApp so later renders use it.
        if (XsApp.getInstance().shuJiaList.size == 0) {
            val list = CacheManager.getShuJiaBooks()
            if (list != null && list.size > 0) {
                XsApp.getInstance().setBooks(list)
            }
        }

        // The flag event is posted before each render, ahead of copying the list.
        EventBus.getDefault().post(UpdateBookFlagEvent())
        shujiaList.clear()
        shujiaList.addAll(XsApp.getInstance().shuJiaList)
        // Grid mode makes every item type 1 and any other mode type 0, while the layout manager
        // stays a three-column grid in both modes.
        val moreModel = CacheManager.getShelfMode() == "grid"
        val list = ArrayList<ShelfItem>()
        val size = shujiaList.size

        for (i in 0 until size) {
            val item = ShelfItem(if (moreModel) 1 else 0)
            item.book = shujiaList[i]
            // Only list-mode items can become type 5, and only when the book is recommended, its
            // last chapter is 0 and its shelf type is 2.
            if (item.getType() == 0) {
                if (item.book!!.is_recommend() == 1) {
                    if (item.book!!.getLast_chapter() == 0) {
                        if (item.book!!.getBook_shelf_type() == 2) {
                            item.setItemType(5)
                        }
                    }
                }
            }

            list.add(item)
        }

        // sjAdapter is lateinit, so this throws if setupRecycler has not yet run; initViews calls
        // setupRecycler before any load.
        sjAdapter.replaceData(list)
        // Each render jumps back to the top of the list, including renders set off by events.
        findViewById<RecyclerView>(R.id.rvShuJia).scrollToPosition(0)
        val allSize = shujiaList.size
        if (shujiaList.size > 0 && allSize != 0) {
            hideNoData()
            // Scroll tracking is bound again while allMap holds fewer or more entries than the
            // shelf has books; once the counts match, no listeners remain.
            if (allMap.size != allSize) {
                if (list.size != shujiaList.size) {
                    // Pad with empty books so positions match the adapter items
                    val book = ArrayList<Books.Book>()
                    book.addAll(shujiaList)
                    // With two extra adapter items, blanks go at 0 and 3, and with one extra, at
                    // 0, so that book index i matches adapter position i.
                    if (list.size - shujiaList.size == 2) {
                        book.add(0, Books.Book())
                        book.add(3, Books.Book())
                    } else if (list.size - shujiaList.size == 1) {
                        book.add(0, Books.Book())
                    }

                    val scroll = ScrollListenerUtils()
                    val recyclerView = findViewById<RecyclerView>(R.id.rvShuJia)
                    scroll.bindScrollListener(recyclerView, book, allMap, ScrollListenerUtils.recommendPosition)
                } else {
                    val scroll = ScrollListenerUtils()
                    val recyclerView = findViewById<RecyclerView>(R.id.rvShuJia)
                    scroll.bindScrollListener(recyclerView, shujiaList, allMap, ScrollListenerUtils.recommendPosition)
                }
            } else {
                // Removes every scroll listener on the RecyclerView, not just the ones
                // ScrollListenerUtils bound.
                findViewById<RecyclerView>(R.id.rvShuJia).clearOnScrollListeners()
            }
        } else {
            showNoData()
        }
    }

    override fun onClick(view: View?) {
        // Compares the clicked view with the views looked up by id, because a single listener
        // serves both buttons.
        if (view == findViewById<ImageView>(R.id.ivReadHistory)) {
            HistoryActivity.startActivity(context as Activity)
            XsApp.getInstance().trackEventWithValue("书架页", "书架阅读历史")
        } else if (view == findViewById<ImageView>(R.id.tvEditBook)) {
            showEditMenu()
            XsApp.getInstance().trackEventWithValue("书架页", "书架更多")
        }
    }

    override fun onHidden() {
    }

    override fun onVisible() {
        val spUtils = SPUtils.getInstance()
        // The dialog needs the praise flag unset, a read time above 60 and more than 604800000 ms
        // (seven days) since the time stored under recordWeekKey.
        if (!spUtils.getBoolean(ShelfDialog.praiseKey) && ReadTimeManager.getReadTime() > 60 && System.currentTimeMillis() - SPUtils.getInstance().getLong(ShelfDialog.recordWeekKey) > 604800000L) {
            DialogUtils.showShelfDialog(context as Activity)
        }

        // A new native ad is requested each time the tab becomes visible, and it replaces the
        // previous one when it loads.
        loadNativeAd()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(updateEvent: UpdateShuJiaEvent) {
        loadShujia()
    }

    fun refreshTop() {
    }

    override fun releaseResources() {
        // Unregistering first stops events from calling loadShujia while the ads are being
        // destroyed.
        EventBus.getDefault().unregister(this)
        sjAdapter.destroyAd()
        expressAd?.destroy()
    }

    fun reloadShelf() {
        loadShujia()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun rewardEvent(state: RewardVideoEvent) {
        // Reacts only when the event marks the end (startOrEnd false) and does nothing for the
        // start event.
        if (!state.startOrEnd) {
            loadShujia()
            clearRewardState()
        }
    }

    private fun clearRewardState() {
    }

    private fun showNoData() {
        findViewById<View>(R.id.inc_no_data).visibility = View.VISIBLE
    }

    private fun hideNoData() {
        findViewById<View>(R.id.inc_no_data).visibility = View.GONE
    }

    fun setSignUi(it: SignResp.SignBean) {
    }

    fun setupRecycler() {
        val recyclerView = findViewById<RecyclerView>(R.id.rvShuJia)
        // The grid always has three columns, whatever the shelf mode.
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        val items = ArrayList<ShelfItem>()
        // Each call puts a new adapter in place of the old one without destroying its ads;
        // releaseResources calls destroyAd only on the adapter that is current at that time.
        sjAdapter = ShuJiaAdapter(context, items)
        findViewById<RecyclerView>(R.id.rvShuJia).adapter = sjAdapter
    }

    override fun setupStatusBar() {
        ImmersionBar.with(context as Activity).reset().navigationBarEnable(false).statusBarDarkFont(true).init()
    }

    fun syncBookshelf() {
        BookApiClient.getMainInstance().getShelfList().subscribe(object : EmptySubscriber<Books>() {
            override fun onResult(hasData: Boolean, book: Books?, error: Throwable?) {
                super.onResult(hasData, book, error)
            }

            override fun onSuccess(books: Books) {
                super.onSuccess(books)
                // Only code 10000 changes anything; any other code leaves the local list and cache
                // as they were.
                if (books.code == 10000) {
                    if (books.result != null) {
                        // Keep the "has new" flag of books already marked locally
                        val list = XsApp.getInstance().shuJiaList.filter { it.getHas_new() == 1 }
                        if (list.size > 0) {
                            for (i in 0 until books.result.size) {
                                // contains depends on how Books.Book defines equality, so a server
                                // book counts as marked only if it equals a local book with
                                // has_new set to 1.
                                if (list.contains(books.result[i])) {
                                    books.result[i].setHas_new(1)
                                }
                            }
                        }

                        XsApp.getInstance().setBooks(books.result)
                        CacheManager.saveShuJiaBooks(books.result)
                        loadShujia()
                        return
                    }
                    // A successful response with no result is read as an empty shelf, so the cache
                    // and the in-memory list are cleared before the empty state is shown.
                    CacheManager.clearShuJiaBooks()
                    XsApp.getInstance().shuJiaList.clear()
                    loadShujia()
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginEvent(event: LoginInOrOutEvent) {
        // Renders the current local list first, then resets loadingDone and syncs with the server
        // for the newly logged-in or logged-out user.
        reloadShelf()
        XsApp.getInstance().loadingDone = false
        syncBookshelf()
        getSignSate(CheckSignStatus())
    }

    private class BannerInteractionListener : TTBannerAd.AdInteractionListener {
        override fun onAdClicked(view: View, type: Int) {
            // The tag marks a view on its first click, so each banner view logs one click at most;
            // onAdShow uses a separate tag to do the same for impressions.
            if (view.getTag(R.id.tag_click) == null) {
                EventTracker.postAdLog(3, 18, 1, 3)
                view.setTag(R.id.tag_click, 1)
            }
        }

        override fun onAdShow(view: View, type: Int) {
            if (view.getTag(R.id.tag_show) == null) {
                EventTracker.postAdLog(2, 18, 1, 3)
                view.setTag(R.id.tag_show, 1)
            }
        }
    }

    /**
     * An inner class, because onSelected has to reach the enclosing view's loadBannerAd2.
     */
    private inner class DislikeCallback : TTAdDislike.DislikeInteractionCallback {
        override fun onCancel() {
            LogUtils.e("======>>>onError = ")
        }

        override fun onSelected(position: Int, value: String?, enforce: Boolean) {
            loadBannerAd2()
        }

        override fun onShow() {
        }
    }
}
