/*
 * Hosts three coupon tabs in a ViewPager linked to a TabLayout, each tab a CouponsFragment created
 * with its own status code. start passes an unused-coupon count, which is appended to the first
 * tab title. loaderMap is shared by all tabs: each fragment stores its latest page under its
 * status and checks for an entry before its first load.
 */
package com.zalratec.hailiangxs.page.coupons

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.CouponsListResp
import com.zalratec.hailiangxs.utils.getIntentString
import kotlinx.android.synthetic.main.activity_coupons_list.*

class CouponsListActivity : BaseActivity() {
    var pagerAdapter: CouponsPagerAdapter? = null
    // Tab titles in pager order; index 0 is rewritten in initViews.
    val mTabList = arrayListOf("未使用", "已使用", "已失效")
    var loaderMap = HashMap<String, List<CouponsListResp.CouponsListBean>>()

    companion object {
        private val key = "unusedNum"

        fun keyName(): String {
            return key
        }

        // Stores the count under the key, then plays the slide-in transition only when called from
        // an Activity.
        fun start(context: Context, unusedNum: String) {
            val starter = Intent(context, CouponsListActivity::class.java)
            starter.putExtra(keyName(), unusedNum)
            context.startActivity(starter)
            if (context is Activity) {
                context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }


    override fun initViews() {
        mTitleBar.setOnClickLeftListener { finish() }
        //标签
        val titleSting: String = key;
        val title = intent.getIntentString(titleSting)

        // With a count of 5, the first title becomes 未使用(5); an empty extra leaves it unchanged.
        if (title != "") {
            mTabList[0] = "未使用(${intent.getIntentString(titleSting)})"

        }

        pagerAdapter = CouponsPagerAdapter(supportFragmentManager)
        viewPager.adapter = pagerAdapter
        // A limit equal to the tab count keeps all three pages alive once they are created.
        viewPager.offscreenPageLimit = mTabList.size
        tabLayout.setupWithViewPager(viewPager)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_coupons_list
    }

    override fun getPageName(): String {
        return "优惠券列表页面"
    }

    override fun initData() {
    }


    inner class CouponsPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            var fragment = CouponsFragment()
            val bundle = Bundle()
            // Positions 0, 1 and 2 send status "1", "3" and "0"; any other position falls back to
            // "1".
            bundle.putString("status", when (position) {
                0 -> "1"
                1 -> "3"
                2 -> "0"
                else -> "1"
            })
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Returning null means the adapter saves no fragment state for restore.
         */
        override fun saveState(): Parcelable? = null
        override fun getPageTitle(position: Int): CharSequence? {
            return if (position <= mTabList.size) {
                mTabList[position]
            } else {
                super.getPageTitle(position)
            }
        }

        override fun getCount() = mTabList.size


    }
}
