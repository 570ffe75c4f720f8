/*
 * Shows the ranks for one gender as pager tabs. refresh resets the data, builds a new pager
 * adapter and indicator, and requests the ranks with getType(2, gender); on success setData fills
 * both. A RankChangeEvent reloads for the stored category sex, and the gender buttons reload only
 * when they change it. RankFragment pages reach this view to read mDataList and loaderMap.
 */
package com.zalratec.hailiangxs.page.main.paihang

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
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.CateRankResp
import com.zalratec.hailiangxs.bean.RankChangeEvent
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.ScaleTransitionPagerTitleView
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

/**
 * The rank page (RankActivity, and the rank tab): the boys' or girls' ranks as tabs, one
 * RankFragment per rank; the fragments read the ranks and keep their books here.
 */
class RankView(val activity: Activity) : ContentView(activity) {
    /** 1 boys, 0 girls. */
    var gender: Int = if (CacheManager.getCateSex() == 0) 0 else 1
    /**
     * Replaced by each refresh and by setData; the pager and indicator counts are read from it.
     */
    var mDataList: List<CateRankResp.CateRankBean> = ArrayList()
    /**
     * Cleared on each refresh, so books kept for the other gender are dropped.
     */
    var loaderMap = HashMap<Int, List<Books.Book>>()

    override fun getPageName() = "排行页"

    override fun initView() {
        EventBus.getDefault().register(this)
        LayoutInflater.from(context).inflate(R.layout.activity_rank, this, true)
        title_bar.setTitle("排行")
        tvBoy.text = "男生榜"
        tvGirl.text = "女生榜"
        // Clicking the gender already shown does nothing.
        layoutBoy.setOnClickListener { if (gender != 1) refresh(1) }
        layoutGirl.setOnClickListener { if (gender != 0) refresh(0) }
        refresh(gender)
    }

    override fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRankChange(event: RankChangeEvent) {
        refresh(if (CacheManager.getCateSex() == 0) 0 else 1)
    }

    private fun refresh(sex: Int) {
        gender = sex
        // The chosen gender's label takes the primary color and shows its tag, and the other label
        // is dimmed.
        tvBoy.setTextColor(resources.getColor(if (sex == 1) R.color.colorPrimary else R.color._333333))
        tvGirl.setTextColor(resources.getColor(if (sex == 0) R.color.colorPrimary else R.color._333333))
        tagBoy.visibility = if (sex == 1) View.VISIBLE else View.GONE
        tagGirl.visibility = if (sex == 0) View.VISIBLE else View.GONE
        mDataList = ArrayList()
        loaderMap.clear()
        // A new adapter each time discards the old gender's fragments, and the tabs stay empty
        // until the request succeeds.
        val pagerAdapter = RankPagerAdapter((context as BaseActivity).supportFragmentManager)
        viewPager.adapter = pagerAdapter
        initMagicIndicator()
        (context as BaseActivity).showLoading()
        // onResult dismisses the loading on success and on failure alike; only onSuccess with a
        // result fills the tabs.
        BookApiClient.getService().getType(2, gender).subscribe(object : EmptySubscriber<CateRankResp>() {
            override fun onResult(success: Boolean, value: CateRankResp?, error: Throwable?) {
                (context as BaseActivity).dismissLoading()
            }

            override fun onSuccess(data: CateRankResp?) {
                data?.result?.let { pagerAdapter.setData(it) }
            }
        })
    }

    inner class RankPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * Each page gets only its position, and the fragment uses it to read its rank from
         * mDataList.
         */
        override fun getItem(position: Int): Fragment = RankFragment(this@RankView).apply {
            arguments = Bundle().apply { putInt("position", position) }
        }

        /**
         * The pager and the title navigator are notified together, so the tabs and pages keep the
         * same count.
         */
        fun setData(list: List<CateRankResp.CateRankBean>) {
            mDataList = list
            notifyDataSetChanged()
            magicIndicator.navigator.notifyDataSetChanged()
        }

        /**
         * Returning null saves no fragment state, so pages are created fresh rather than restored.
         */
        override fun saveState(): Parcelable? = null

        override fun getCount() = mDataList.size
    }

    private fun initMagicIndicator() {
        val navigator = CommonNavigator(activity)
        navigator.setAdjustMode(true)
        navigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getIndicator(context: Context): IPagerIndicator = LinePagerIndicator(context).apply {
                mode = LinePagerIndicator.MODE_EXACTLY
                lineWidth = UIUtil.dip2px(context, 24.0).toFloat()
                setColors(ColorUtils.getColor(R.color.main))
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView =
                ScaleTransitionPagerTitleView(activity).apply {
                    // Titles index mDataList directly and rely on getCount returning its size.
                    text = mDataList[index].type_name
                    textSize = 16f
                    normalColor = Color.parseColor("#616161")
                    selectedColor = ColorUtils.getColor(R.color.main)
                    // Tapping a title moves the pager, and ViewPagerHelper then moves the
                    // indicator.
                    setOnClickListener { this@RankView.viewPager.currentItem = index }
                }

            override fun getCount(): Int {
                // With more than five ranks, adjust mode is switched off so the titles scroll
                // instead of sharing the width; it is not switched back on for a shorter list.
                if (mDataList.size > 5) navigator.setAdjustMode(false)
                return mDataList.size
            }
        })
        magicIndicator.navigator = navigator
        // Binding makes the indicator follow pager swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }
}
