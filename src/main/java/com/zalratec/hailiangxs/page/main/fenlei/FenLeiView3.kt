/*
 * Builds a book-category page with a male/female toggle (gender 1 or 0), a ViewPager of
 * CategoryBooksFragment pages and a MagicIndicator tab strip bound to that pager. refresh() is the
 * central path: it clears the shared mDataList and loaderMap, restyles the toggle, installs a new
 * pager adapter, requests the category list for the current gender and rebuilds the tab navigator.
 * A successful request caches the response through CacheManager, and a failed one falls back to
 * that cache. Both outcomes feed the adapter's setData, which updates the pager and the tabs
 * together. A RankChangeEvent re-reads the gender from the cache and runs refresh() again, and
 * initView's EventBus registration is undone in unregisterEventBus.
 */
package com.zalratec.hailiangxs.page.main.fenlei

import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.BarUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.CateRankResp
import com.zalratec.hailiangxs.bean.RankChangeEvent
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.page.fenlei.FenLeiActivity
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.rxjava.CallbackSubscriber
import com.zalratec.hailiangxs.utils.ScaleTransitionPagerTitleView
import com.zalratec.hailiangxs.utils.ScreenUtils
import kotlinx.android.synthetic.main.activity_rank.view.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FenLeiView3(val activity: Activity) : ContentView(activity) {


    override fun onPause() {

    }

    override fun onResume() {

    }

    /**
     * Shows dark status-bar text and disables navigation-bar handling for this page.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(context as Activity).reset().navigationBarEnable(false).statusBarDarkFont(true).init()
    }

    override fun getPageName() = "分类页"

    /**
     * 1，男频；0，女频
     */
    var gender: Int = CacheManager.getCateSex()

    /**
     * The layout must be inflated before refresh(), because refresh() reaches viewPager,
     * magicIndicator and the toggle views of that layout.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        LayoutInflater.from(context).inflate(R.layout.activity_rank, this, true)
        refresh()

        // Pushes the top layout down by the status-bar height so the title bar sits below the
        // status bar.
        topLayout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        layoutBoy.setOnClickListener {
            // Tapping the already selected gender does nothing, so no needless reload happens.
            if (1 != gender) {
                setSex(1)
                refresh()
            }
        }
        layoutGirl.setOnClickListener {
            if (0 != gender) {
                setSex(0)
                refresh()
            }
        }

        title_bar.setTitle("分类")
        tvBoy.text = "男生分类"
        tvGirl.text = "女生分类"

        // The back arrow and finish action are added only when this view is hosted by
        // FenLeiActivity.
        if (activity is FenLeiActivity) {
            title_bar.setLeftSrc(R.drawable.ic_title_left)
            title_bar.setOnClickLeftListener { this@FenLeiView3.activity.finish() }
        }
        // Sets the background to a quarter of the screen height, for example 1920 px gives 480 px.
        main_bg.layoutParams.height = ScreenUtils.getScreenHeight() / 4
    }

    override fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }

    private var pagerAdapter: FenLeiPagerAdapter? = null

    /**
     * Holds the category list shared by the adapter's page count and the tab titles; refresh()
     * empties it and setData replaces it.
     */
    var mDataList: List<CateRankResp.CateRankBean> = ArrayList()

    /**
     * Any value other than 0 takes the male styling, and gender is updated after the views are
     * restyled.
     */
    private fun setSex(sex: Int) {
        if (sex == 0) {
            tvGirl.setTextColor(resources.getColor(R.color.colorPrimary))
            tagGirl.visibility = View.VISIBLE
            tvBoy.setTextColor(resources.getColor(R.color._333333))
            tagBoy.visibility = View.GONE
        } else {
            tvBoy.setTextColor(resources.getColor(R.color.colorPrimary))
            tagBoy.visibility = View.VISIBLE
            tvGirl.setTextColor(resources.getColor(R.color._333333))
            tagGirl.visibility = View.GONE
        }
        gender = sex
    }

    fun refresh() {
        mDataList = ArrayList()
        loaderMap.clear()
        setSex(gender)
        // A new adapter is built on every refresh, and the context must be a BaseActivity or the
        // cast fails.
        pagerAdapter = FenLeiPagerAdapter((context as BaseActivity).supportFragmentManager)
        viewPager.adapter = pagerAdapter
        getFenLei()
        // setData calls magicIndicator.navigator when the list arrives, so it uses the navigator
        // installed here.
        initMagicIndicator()
    }

    /**
     * Runs on the main thread because refresh() touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Change(event: RankChangeEvent) {
        loaderMap.clear()
        gender = CacheManager.getCateSex()
        refresh()
    }


    inner class FenLeiPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {

            // Each page receives this view and its index under the "position" argument key.
            val fragment = CategoryBooksFragment(this@FenLeiView3)
            val bundle = Bundle()
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }

        fun setData(list: List<CateRankResp.CateRankBean>) {
            mDataList = list
            notifyDataSetChanged()
            magicIndicator.navigator.notifyDataSetChanged()
            // Keeps every page alive, so 8 categories give an offscreen limit of 8.
            viewPager.offscreenPageLimit = list.size
        }

        /**
         * Returning null means no fragment state is saved for this adapter.
         */
        override fun saveState(): Parcelable? {
            return null
        }

        override fun getCount() = mDataList.size

    }

    private fun getFenLei() {
        (context as BaseActivity).showLoading()
        // Requests the category list with a first argument of 1 and the current gender. The
        // loading dialog is hidden in onResult.
        BookApiClient.getService().getType(1, gender).subscribe(object : EmptySubscriber<CateRankResp>() {
            override fun onResult(success: Boolean, t: CateRankResp?, error: Throwable?) {
                super.onResult(success, t, error)
                (context as BaseActivity).dismissLoading()
            }

            override fun onSuccess(data: CateRankResp?) {
                super.onSuccess(data)
                if (null != data?.result) {
                    pagerAdapter?.setData(data.result!!)
                }
                // The response is cached under the same gender and 1, even when its result is
                // null.
                CacheManager.saveCateRank(data, gender, 1)
            }

            override fun onError(t: Throwable?) {
                super.onError(t)
                // On failure the cached response for this gender is used, if it holds a result.
                val s = CacheManager.getCateRank(gender, 1)
                if (null != s?.result) {
                    pagerAdapter?.setData(s.result!!)
                }
            }

        })
    }

    /**
     * 缓存所有榜单的所有小说数据
     */
    var loaderMap = HashMap<Int, List<Books.Book>>()


    private fun initMagicIndicator() {
        // 新建一个CommonNavigator
        val navigator = CommonNavigator(activity)
        // With adjust mode on, the tabs share the strip width evenly.
        navigator.setScrollPivotX(0.8f)
        navigator.setAdjustMode(true)
        // 加载器，显示每个Tab
        navigator.setAdapter(object : CommonNavigatorAdapter() {

            override fun getIndicator(context: Context?): IPagerIndicator {

                val indicator = LinePagerIndicator(context)

                // Exact mode fixes the indicator line at 24 dp instead of following the title
                // width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY

                indicator.lineWidth = UIUtil.dip2px(context, (24).toDouble()).toFloat()//指示器宽度

                indicator.setColors(ColorUtils.getColor(R.color.main))

                indicator.setYOffset(UIUtil.dip2px(context, (2).toDouble()).toFloat())
                indicator.setRoundRadius(UIUtil.dip2px(context, (3).toDouble()).toFloat())

                return indicator

            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {

                val view = ScaleTransitionPagerTitleView(activity)
                view.text = mDataList[index].type_name//标题Text
                view.textSize = 18f                  //标题字体大小
                view.normalColor = Color.parseColor("#616161")     //未选中标题颜色
                view.selectedColor = ColorUtils.getColor(R.color.main)            //选中标题颜色
                // Tapping a tab moves the pager to that page.
                view.setOnClickListener { viewPager.currentItem = index }

                return view
            }

            override fun getCount(): Int {
                val size = mDataList.size
                // 标签超过5个时不再均分宽度
                if (size > 5)
                    navigator.setAdjustMode(false)
                return size

            }
        })

        // The navigator must be installed before binding, so pager scrolls drive the tab
        // indicator.
        magicIndicator.navigator = navigator

        //和ViewPager绑定
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }
}
