/*
 * Shows the signed-in user's wallet: a header with the nickname and a circular avatar from
 * UserManager, coin totals fetched from BookApiClient, and a tab bar over two RecordFragment
 * pages. Launcher.start sends users who are not logged in to LoginActivity instead. initViews
 * fills listFragment before it creates the adapter, and the inner WalletPagerAdapter reads that
 * list together with the titles array. initData fills the coin text views only when both the
 * response and its result are non-null.
 */
package com.zalratec.hailiangxs.page.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.WalletResp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.page.login.LoginActivity
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader

class WalletActivity : BaseActivity() {

    companion object Launcher {
        /**
         * Both branches start an activity with the same slide-in transition. Only the target
         * differs, so a logged-out caller lands on LoginActivity and has to call start again after
         * logging in to reach the wallet.
         */
        fun start(context: Activity) {
            if (!UserManager.isLoggedIn()) {
                val i: Intent = Intent(context, LoginActivity::class.java)
                context.startActivity(i)
                context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
                return
            }
            val i: Intent = Intent(context, WalletActivity::class.java)
            context.startActivity(i)
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun getPageName(): String {
        return "我的钱包页面"
    }

    private val listFragment: MutableList<RecordFragment> = ArrayList()
    /**
     * Indexed by pager position alongside listFragment: position 0 is the fragment with user_type
     * 1, and position 1 is the one with user_type 2.
     */
    private val titles = arrayOf("积分获取", "积分消耗")

    var pagerAdapter: WalletPagerAdapter? = null

    override fun initViews() {
        val titleView: TitleView = findViewById(R.id.title_bar)
        titleView.setOnClickLeftListener {
            finish()
        }
        val userInfo = UserManager.userInfo2
        val nameTv: TextView = findViewById(R.id.mNameTv)
        // A null or empty nickname falls back to a fixed guest label.
        nameTv.text = if (TextUtils.isEmpty(userInfo.nickname)) {
            "游客"
        } else {
            userInfo.nickname
        }
        val imgView: ImageView = findViewById(R.id.mImg)
        ImageLoader.loadCircle(imgView, userInfo.avatar)

        // Builds one fragment per tab and passes i as its user_type argument. The range 1..2 must
        // match the two entries in titles, because getPageTitle indexes titles by the same
        // position.
        for (i in 1..2) {
            val fragment = RecordFragment()
            val bundle = Bundle()
            bundle.putInt("user_type", i)
            fragment.arguments = bundle
            listFragment.add(fragment)
        }

        pagerAdapter = WalletPagerAdapter(supportFragmentManager)
        val viewPager: ViewPager = findViewById(R.id.viewPager)
        // A limit of 2 covers every page, so switching tabs does not recreate either fragment's
        // view.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = pagerAdapter
        val tabLayout: TabLayout = findViewById(R.id.tabLayout)
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun initData() {
        val apiClient = BookApiClient.getMainInstance()
        val wallet = apiClient.getWallet()
        wallet.subscribe(object : EmptySubscriber<WalletResp>() {
            override fun onSuccess(respData: WalletResp?) {
                super.onSuccess(respData)
                if (respData == null) {
                    return
                }
                // A null response or a null result returns early and leaves the coin views with
                // their layout text.
                val result = respData.result ?: return
                val mNowCoinTv: TextView = findViewById(R.id.mNowCoinTv)
                mNowCoinTv.text = result.k_coin.toString()
                val mTotalCoinTv: TextView = findViewById(R.id.mTotalCoinTv)
                mTotalCoinTv.text = "累计获得积分：${result.total_coin}"
                val mTodayCoinTv: TextView = findViewById(R.id.mTodayCoinTv)
                mTodayCoinTv.text = "今日获得积分：${result.today_coin}"
            }
        })
    }

    inner class WalletPagerAdapter : FragmentStatePagerAdapter {

        constructor(fm: FragmentManager) : super(fm) {
        }

        /**
         * Returning null means the adapter saves no fragment state, and getItem hands back the
         * same instances from listFragment every time.
         */
        override fun saveState(): Parcelable? {
            return null
        }

        override fun getItem(position: Int): Fragment {
            return listFragment[position]
        }

        override fun getCount(): Int {
            return listFragment.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }
}
