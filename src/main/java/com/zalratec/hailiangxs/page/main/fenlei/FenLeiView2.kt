/*
 * Shows book categories in two two-column grids, one for male and one for female readers. The
 * grids are first filled from the cached category response and then refreshed from the network.
 * initView inflates the layout and pads it below the status bar. When hosted by FenLeiActivity it
 * also adds a back button. It then binds the grids and starts the request. A response with a
 * result is saved to the cache before the adapters are replaced. The loading indicator shown
 * before the request is dismissed in onResult. Tapping a category opens ZoneActivity with that
 * category's type id.
 */
package com.zalratec.hailiangxs.page.main.fenlei

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.CateMode2Resp
import com.zalratec.hailiangxs.bean.CateTypeBean
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.page.fenlei.FenLeiActivity
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.page.zone.ZoneActivity
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader

class FenLeiView2(val activity: Activity) : ContentView(activity) {
   
    /**
     * Holds views already looked up by id through getCachedView. clearViewCache empties it, after
     * which lookups go back to findViewById.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()


    private val boyAdapter = FenLeiAdapter()
    private val girlAdapter = FenLeiAdapter()

 

    override fun setupImmersionBar() {
        ImmersionBar.with(context as Activity)
                .reset()
                .navigationBarEnable(false)
                .statusBarDarkFont(true)
                .init()
    }

    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.activity_fenlei2, this, true)
        // The top padding equals the status bar height, so the content starts below the status
        // bar.
        findViewById<LinearLayout>(R.id.layout).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        if (activity is FenLeiActivity) {
            findViewById<TitleView>(R.id.title_bar).setLeftSrc(com.zalratec.hailiangxs.R.drawable.ic_title_left)
            findViewById<TitleView>(R.id.title_bar).setOnClickLeftListener { finishActivity() }
        }

     

        initRecyclerViews()


        loadCategories()
    }

    fun initRecyclerViews() {

        //男生列表
        findViewById<RecyclerView>(R.id.boyRecycleView).layoutManager = GridLayoutManager(context, 2)
        boyAdapter.bindToRecyclerView(findViewById(R.id.boyRecycleView))

        //女生列表
        findViewById<RecyclerView>(R.id.girlRecycleView).layoutManager = GridLayoutManager(context, 2)
        girlAdapter.bindToRecyclerView(findViewById(R.id.girlRecycleView))

        // Cached data is shown at once. A null cache, result or list leaves that grid unchanged
        // until loadCategories responds.
        CacheManager.getCateMode2()?.result?.male?.let { boyAdapter.replaceData(it) }

        CacheManager.getCateMode2()?.result?.female?.let { girlAdapter.replaceData(it) }
    }


    private fun loadCategories() {
        (activity as BaseActivity).showLoading()
        BookApiClient.getMainInstance().getFenLei()
                .subscribe(object : EmptySubscriber<CateMode2Resp>() {
                    override fun onSuccess(t: CateMode2Resp?) {
                        super.onSuccess(t)
                        // Only a response with a non-null result is cached, so a reply without one
                        // keeps the earlier cache.
                        if (t?.result != null) {
                            CacheManager.saveCateMode2(t)
                        }
                        t?.result?.male?.let { boyAdapter.replaceData(it) }
                        t?.result?.female?.let { girlAdapter.replaceData(it) }
                    }

                    override fun onResult(success: Boolean, result: CateMode2Resp?, e: Throwable?) {
                        super.onResult(success, result, e)
                        (activity as BaseActivity).dismissLoading()
                    }
                })
    }

    private fun finishActivity() {
        activity.finish()
    }

    override fun getPageName(): String {
        return "分类页"
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    inner class FenLeiAdapter :
            BaseQuickAdapter<CateTypeBean, BaseViewHolder>(R.layout.item_fenlei2) {

        override fun convert(helper: BaseViewHolder, item: CateTypeBean) {
            helper.setText(R.id.tvTitle, item.type_name)
            // A null book list counts as empty. The first two covers load into img1 and img2, and
            // with fewer books the matching images get no load call.
            val bookList = item.book_list ?: ArrayList()

            if (bookList.isNotEmpty()) {
                ImageLoader.loadBookCover(helper.getView<ImageView>(R.id.img1), bookList[0].book_cover)
            }

            if (bookList.size > 1) {
                ImageLoader.loadBookCover(helper.getView<ImageView>(R.id.img2), bookList[1].book_cover)
            }

            val view = helper.getView<RelativeLayout>(com.xsy.dedaolisten.R.id.layout)
            view.setOnClickListener {
                onItemClick(item, this@FenLeiView2, it)
            }
        }

        private fun onItemClick(item: CateTypeBean, fenLeiView2: FenLeiView2, view: View) {
            // type_id is converted with toInt, and when it is null no screen opens. For example, a
            // type_id giving 12 passes 12 as the id and "12" as the last argument.
            item.type_id?.toInt()?.let {
                ZoneActivity.start(fenLeiView2.activity, it,item.statistics_id.toString(), it.toString())
            }

        }
    }

    override fun getCachedView(id: Int): View? {
        // Returns the cached view if there is one. Otherwise it looks the view up with
        // findViewById and caches only a non-null result, so a missing id is searched again on
        // every call.
        var view = viewCache.get(id)
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache.put(id, view)
            }
        }
        return view
    }


    override fun onShow() {
    }

    override fun onHide() {
    }

    override fun onRelease() {
    }


}
