/*
 * Shows a two-tab screen of book coin records, consumption first and top-up second. initViews
 * builds listFragment in the same order as titles and hands it to a pager adapter.
 * initMagicIndicator then builds a tab strip from titles and binds it to the same viewPager, so
 * swiping and tapping stay in step. titles and listFragment must keep the same order and length,
 * because the adapter indexes one and the navigator the other by the same position.
 */
package com.zalratec.hailiangxs.page.coin

import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import androidx.fragment.app.FragmentStatePagerAdapter
import com.blankj.utilcode.util.ColorUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.ScaleTransitionPagerTitleView
import kotlinx.android.synthetic.main.activity_book_coin.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class CoinOrderListActivity : BaseActivity() {
    /**
     * Created in initViews and null until then.
     */
    var pagerAdapter: CoinPagerAdapter? = null
    private val listFragment = ArrayList<androidx.fragment.app.Fragment>()
    /**
     * Index 0 labels ConsumeOrderFragment and index 1 labels PayOrderFragment, matching the order
     * in which initViews adds them.
     */
    private val titles = arrayOf("消费记录", "充值记录")

    companion object Launcher {
        fun launch(context: Activity) {
            context.startActivity(
                    Intent(context, CoinOrderListActivity::class.java)
            )
            // overridePendingTransition must come right after startActivity for these animations
            // to replace the default one for this launch.
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun getPageName(): String = "书币记录页面"

    override fun getLayoutId(): Int {
        return R.layout.activity_book_coin
    }

    override fun initData() {
    }

    override fun initViews() {
        statusBarColor = R.color.listen_bg
        title_bar.setOnClickLeftListener {
            finish()
        }
        listFragment.add(ConsumeOrderFragment())
        listFragment.add(PayOrderFragment())
        pagerAdapter = CoinPagerAdapter(supportFragmentManager)
        // With only two pages, a limit of 2 keeps both fragments attached, so switching tabs does
        // not rebuild the other page.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = pagerAdapter
        initMagicIndicator()
    }


    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.scrollPivotX = 0.8f
        // Adjust mode spreads the two titles evenly across the bar instead of making them scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(this@CoinOrderListActivity)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = 18f
                simplePagerTitleView.normalColor = Color.parseColor("#616161")
                simplePagerTitleView.selectedColor = ColorUtils.getColor(R.color.main)

                // Tapping a title only moves the pager, and the binding made at the end of
                // initMagicIndicator carries the change back to the indicator.
                simplePagerTitleView.setOnClickListener { viewPager.currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed 24dp lineWidth rather than at the
                // title's width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth = UIUtil.dip2px(context, 24.0).toFloat()
                indicator.setColors(ColorUtils.getColor(R.color.main))
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.yOffset = UIUtil.dip2px(context, 2.0).toFloat()
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator

        // Forwards the pager's scroll and selection events to the indicator, so the line and the
        // title scaling follow swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }


    /**
     * Serves the fragments already built in listFragment by position instead of creating new ones
     * on each call.
     */
    inner class CoinPagerAdapter(fm: androidx.fragment.app.FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): androidx.fragment.app.Fragment {
            return listFragment[position]
        }

        override fun saveState(): Parcelable? {
            return null
        }

        override fun getCount(): Int {
            return listFragment.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }
}
