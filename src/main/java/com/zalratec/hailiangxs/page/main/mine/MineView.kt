/*
 * Shows the user's name, balance, VIP state, avatar and a feedback dot, and routes the menu items
 * to their pages. loadMine runs when the view is built, on page resume and on login and account
 * events. For a logged-in user it first refreshes the stored data through ChapterCacheUtils and
 * then redraws from UserManager and CacheManager; otherwise it redraws at once.
 */
package com.zalratec.hailiangxs.page.main.mine

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.AccChangeEvent
import com.zalratec.hailiangxs.bean.FeedBackFlagEvent
import com.zalratec.hailiangxs.bean.LoginInOrOutEvent
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.page.coin.CoinOrderListActivity
import com.zalratec.hailiangxs.page.coin.CoinRechargeActivity
import com.zalratec.hailiangxs.page.coupons.CouponsListActivity
import com.zalratec.hailiangxs.page.feedback.FeedbackListActivity
import com.zalratec.hailiangxs.page.history.HistoryActivity
import com.zalratec.hailiangxs.page.invite.MyInviteActivity
import com.zalratec.hailiangxs.page.login.LoginActivity
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.page.settings.SettingActivity
import com.zalratec.hailiangxs.page.userPrefs.UserPrefsActivity
import com.zalratec.hailiangxs.page.userinfo.UserInfoActivity
import com.zalratec.hailiangxs.page.vip.VipActivity
import com.zalratec.hailiangxs.page.wallet.WalletActivity
import com.zalratec.hailiangxs.utils.ChapterCacheUtils
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The mine tab: the user from /user/user_space, as stored, and the way into the account's pages. */
class MineView(private val activity: Activity) : ContentView(activity), View.OnClickListener {

    override fun getPageName(): String = "我的"

    override fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_mine, this, true)
        for (id in intArrayOf(R.id.ll_user, R.id.tv_mine_settings, R.id.tv_mine_wallet, R.id.tv_mine_recharge,
                R.id.tv_mine_orders, R.id.tv_mine_coupons, R.id.tv_mine_vip, R.id.tv_mine_history,
                R.id.tv_mine_feedback, R.id.tv_mine_invite, R.id.tv_mine_prefs)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        // Registered once here; unregisterEventBus removes it.
        EventBus.getDefault().register(this)
        loadMine()
    }

    override fun onPageResume() = loadMine()

    override fun unregisterEventBus() = EventBus.getDefault().unregister(this)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginEvent(event: LoginInOrOutEvent) = loadMine()

    /** The profile was saved (UserInfoActivity). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun accountEvent(event: AccChangeEvent) = loadMine()

    /** A feedback reply came by push (PushHandler), or the list was opened (FeedbackListActivity). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun feedbackEvent(event: FeedBackFlagEvent) {
        // Only flag 5 changes the dot, the same key showMine reads through isFeedbackNotify(5).
        if (event.flag == 5) showFeedbackMark(event.show)
    }

    /** /user/user_space through refreshMine, which stores the balance and the VIP time; the VIP flag follows that time. */
    private fun loadMine() {
        // Without a login nothing is fetched and the stored info is shown as it is.
        if (!UserManager.isLoggedIn()) {
            showMine()
            return
        }
        ChapterCacheUtils.refreshMine {
            // vip_effective_time is compared in milliseconds after multiplying by 1000, so a
            // stored time later than now sets VIP to 1.
            CacheManager.setUserVip(if (UserManager.userInfo2.vip_effective_time * 1000 > System.currentTimeMillis()) 1 else 0)
            showMine()
        }
    }

    private fun showMine() {
        val info = UserManager.userInfo2
        // The nickname appears only for a device login; any other state shows the login prompt.
        findViewById<TextView>(R.id.tv_nickname).text = if (UserManager.isDeviceLogin()) info.nickname else "点击登录"
        // The balance shows 0 when no one is logged in, whatever the cache holds.
        findViewById<TextView>(R.id.tv_balance).text = "余额：${if (UserManager.isLoggedIn()) CacheManager.getUserBookBalance() else 0}"
        findViewById<TextView>(R.id.tv_vip).text = if (UserManager.isLoggedIn() && UserManager.isVip()) "VIP会员" else "未开通VIP"
        ImageLoader.loadCircle(findViewById<ImageView>(R.id.iv_avatar), info.avatar)
        // a feedback reply came by push (PushHandler) and FeedbackListActivity has not been opened since
        showFeedbackMark(CacheManager.isFeedbackNotify(5))
    }

    private fun showFeedbackMark(show: Boolean) {
        // Places the red-dot drawable at the right of the feedback item, or removes it when show
        // is false.
        findViewById<TextView>(R.id.tv_mine_feedback).setCompoundDrawablesWithIntrinsicBounds(0, 0, if (show) R.drawable.shap_red_dot else 0, 0)
    }

    override fun onClick(v: View) {
        // Only settings and preferences open without a login; every other item sends the user to
        // LoginActivity.
        if (v.id != R.id.tv_mine_settings && v.id != R.id.tv_mine_prefs && !UserManager.isLoggedIn()) {
            LoginActivity.start(activity)
            return
        }
        when (v.id) {
            // Repeats the device-login check, so a logged-in account without a device login goes
            // to LoginActivity again.
            R.id.ll_user -> if (UserManager.isDeviceLogin()) UserInfoActivity.launch(activity) else LoginActivity.start(activity)
            R.id.tv_mine_settings -> SettingActivity.start(activity)
            R.id.tv_mine_wallet -> WalletActivity.start(activity)
            R.id.tv_mine_recharge -> CoinRechargeActivity.startWithReadFlag(activity)
            R.id.tv_mine_orders -> CoinOrderListActivity.launch(activity)
            R.id.tv_mine_coupons -> CouponsListActivity.start(activity, "")
            R.id.tv_mine_vip -> VipActivity.start(activity)
            R.id.tv_mine_history -> HistoryActivity.startActivity(activity)
            R.id.tv_mine_feedback -> FeedbackListActivity.start(activity)
            R.id.tv_mine_invite -> MyInviteActivity.start(activity)
            R.id.tv_mine_prefs -> UserPrefsActivity.start(activity)
        }
    }
}
