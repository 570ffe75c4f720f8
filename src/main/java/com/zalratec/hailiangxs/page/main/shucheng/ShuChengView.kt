/*
 * Hosts the bookstore tab: a pager with one ShuChengFragment per channel and a tab strip bound to
 * it. Channels come first from the cache, then from the network, and the fetch rebuilds the pages
 * only when the channel ids differ. showChannels is the one place that replaces mscChannelDataList
 * and rebuilds pager and strip, for the cache, the fetch and the edit event alike. The view
 * registers on EventBus in initView and unregisters only in unregisterEventBus, so the host must
 * call both.
 */
package com.zalratec.hailiangxs.page.main.shucheng

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.blankj.utilcode.util.ColorUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.ChangeScPageEvent
import com.zalratec.hailiangxs.bean.ChannelBean
import com.zalratec.hailiangxs.bean.MyChannelResp
import com.zalratec.hailiangxs.bean.ShuChengResult
import com.zalratec.hailiangxs.bean.UpdateTabEvent
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.ScaleTransitionPagerTitleView
import kotlinx.android.synthetic.main.view_shucheng.view.*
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
 * The bookstore tab: the user's channels (/user/my_channel) as tabs, one ShuChengFragment each,
 * and the way into TabEditorActivity. It keeps each channel's modules once loaded.
 */
class ShuChengView(val activity: Activity) : ContentView(activity) {
    /** The modules of each channel id already loaded. */
    val loaderMap = HashMap<Int, List<ShuChengResult>>()
    /**
     * Replaced whole by showChannels. The pager adapter and the tab strip read its size and names
     * at call time.
     */
    var mscChannelDataList: List<ChannelBean> = ArrayList()
        private set
    /** Whether the channel's list is being scrolled. */
    var scrolling = false
        private set

    override fun getPageName() = "书城页"

    override fun initView() {
        EventBus.getDefault().register(this)
        LayoutInflater.from(context).inflate(R.layout.view_shucheng, this, true)
        ivChannelEdit.setOnClickListener { TabEditorActivity.start(activity) }
        // Cached channels show at once while the request is out; with no cache the tab stays empty
        // until it answers.
        CacheManager.getMyChannelResp()?.result?.my_channel?.let { showChannels(it) }
        BookApiClient.getMainInstance().getMyChannel().subscribe(object : EmptySubscriber<MyChannelResp>() {
            override fun onSuccess(resp: MyChannelResp?) {
                val channels = resp?.result?.my_channel
                // A failed code or a missing list leaves the shown channels and the cache
                // untouched.
                if (AppInfo.isSuccessCode(resp?.code) && channels != null) {
                    CacheManager.saveMyChannel(resp)
                    // Ids are compared in order: fetched [1,2,3] against shown [1,2,3] keeps the
                    // pages, and [1,3,2] rebuilds them. The cache is saved in both cases.
                    if (channels.map { it.channel_id } != mscChannelDataList.map { it.channel_id }) {
                        showChannels(channels)
                    }
                }
            }
        })
    }

    override fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }

    /** The channels were edited: show them in their new order. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTabsChanged(event: UpdateTabEvent) {
        showChannels(event.list)
    }

    /** The reading preference changed (UserPrefsActivity, 1 boys, 0 girls): show that gender's channel, if the user has it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPreferenceChanged(event: ChangeScPageEvent) {
        // The channel is found by its name. If the user has removed it, the index is -1 and the
        // page stays.
        val index = mscChannelDataList.indexOfFirst { it.channel_name == if (event.page == 1) "男生" else "女生" }
        if (index >= 0) shuChengPager.currentItem = index
    }

    private fun showChannels(channels: List<ChannelBean>) {
        // A copy, so later changes to the caller's list don't reach the pager.
        mscChannelDataList = ArrayList(channels)
        // The context must be a BaseActivity, or this cast throws ClassCastException. A new
        // adapter is set each time, so positions refer to the new list.
        shuChengPager.adapter = ChannelPagerAdapter((context as BaseActivity).supportFragmentManager)
        val navigator = CommonNavigator(activity)
        // Up to five tabs share the width evenly; with six or more they keep their own widths and
        // scroll.
        navigator.setAdjustMode(mscChannelDataList.size <= 5)
        navigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getIndicator(context: Context): IPagerIndicator = LinePagerIndicator(context).apply {
                mode = LinePagerIndicator.MODE_EXACTLY
                // The underline is a fixed 20dp, whatever the title's width.
                lineWidth = UIUtil.dip2px(context, 20.0).toFloat()
                setColors(ColorUtils.getColor(R.color.main))
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView =
                ScaleTransitionPagerTitleView(activity).apply {
                    text = mscChannelDataList[index].channel_name
                    textSize = 18f
                    normalColor = Color.parseColor("#616161")
                    selectedColor = ColorUtils.getColor(R.color.main)
                    // Tapping a title moves the pager; ViewPagerHelper passes swipes back to the
                    // strip.
                    setOnClickListener { this@ShuChengView.shuChengPager.currentItem = index }
                }

            override fun getCount() = mscChannelDataList.size
        })
        magicIndicator.navigator = navigator
        ViewPagerHelper.bind(magicIndicator, shuChengPager)
    }

    fun setScroller(scrolling: Boolean) {
        this.scrolling = scrolling
    }

    /** A channel page stopped: no list is scrolling any more. */
    fun onPageStop() {
        scrolling = false
    }

    inner class ChannelPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment = ShuChengFragment(this@ShuChengView).apply {
            arguments = Bundle().apply { putInt("position", position) }
        }

        /**
         * Returning null saves no fragment state, so pages are created again rather than restored.
         */
        override fun saveState(): Parcelable? = null

        override fun getCount() = mscChannelDataList.size
    }
}
