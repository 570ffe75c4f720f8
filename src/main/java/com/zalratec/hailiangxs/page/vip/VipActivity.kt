/*
 * Shows whether the user is VIP and opens BuyVipWin when the open-VIP button is tapped. The
 * companion keeps returnToMain in a static field that start() sets and other code reads through
 * shouldReturnToMain(). Because that field is shared by every launch, the most recent start() call
 * decides the value.
 */
package com.zalratec.hailiangxs.page.vip

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.CouponsListResp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.page.buyViewWin.BuyVipWin

/**
 * The VIP page: the user's VIP state and the way into BuyVipWin, where the VIP products are
 * chosen and paid for.
 */
class VipActivity : BaseActivity() {

    companion object {
        /**
         * Process-wide, not per instance: it keeps the value from the latest start() until the
         * next call overwrites it, and it starts as true.
         */
        private var returnToMain = true

        /** returnToMain: whether a finished payment goes back to the main screen. */
        @JvmStatic
        @JvmOverloads
        fun start(activity: Activity, returnToMain: Boolean = true) {
            this.returnToMain = returnToMain
            activity.startActivity(Intent(activity, VipActivity::class.java))
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }

        /**
         * Delegates to start(activity), so it also resets returnToMain to true, and it opens the
         * same page whatever list it is given.
         */
        @JvmStatic
        fun start(activity: Activity, coupons: List<CouponsListResp.CouponsListBean>?) = start(activity)

        @JvmStatic
        fun shouldReturnToMain(): Boolean = returnToMain
    }

    private val buyVipWin = BuyVipWin()

    override fun getLayoutId(): Int = R.layout.activity_vip

    override fun getPageName(): String = "VIP页面"

    override fun initViews() {
        val titleView = findViewById<TitleView>(R.id.title_bar)
        titleView.setTitle("VIP会员")
        titleView.setLeftSrc(R.drawable.ic_title_left)
        titleView.setOnClickLeftListener { finish() }
        // Each tap calls show on the one BuyVipWin held by this activity, passing 0 and null as
        // its arguments.
        findViewById<View>(R.id.tv_open_vip).setOnClickListener { buyVipWin.show(this, 0, null) }
    }

    override fun initData() {
        // Set only here, from UserManager.isVip() at the moment initData runs; nothing in this
        // class refreshes the text afterwards.
        findViewById<TextView>(R.id.tv_vip_state).text =
            if (UserManager.isVip()) "您已是VIP会员" else "开通VIP，全场无广告"
    }
}
