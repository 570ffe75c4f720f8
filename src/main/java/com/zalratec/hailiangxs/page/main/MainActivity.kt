/*
 * Hosts the five tab pages in mainContent and shows one at a time. initViews builds every page
 * once, initData picks the first tab from the launch intent and handles any pending push, and
 * showTab moves the hidden and visible callbacks between pages. EventBus events switch tabs or
 * show push dialogs, and onDestroy releases every page.
 */
package com.zalratec.hailiangxs.page.main

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.bean.PushMessageEvent
import com.zalratec.hailiangxs.bean.support.ChangeTabEvent
import com.zalratec.hailiangxs.page.main.fenlei.FenLeiView
import com.zalratec.hailiangxs.page.main.fenlei.FenLeiView2
import com.zalratec.hailiangxs.page.main.fenlei.FenLeiView3
import com.zalratec.hailiangxs.page.main.fuli.FuliView
import com.zalratec.hailiangxs.page.main.mine.MineView
import com.zalratec.hailiangxs.page.main.shucheng.ShuChengView
import com.zalratec.hailiangxs.page.main.shujia.ShujiaView
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.page.push.PushHandler
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.audio.ListenAudioCache
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen: one page per bottom tab (0 shelf, 1 bookstore, 2 category, 3 welfare, 4 mine);
 * ChangeTabEvent(n) shows tab n.
 */
class MainActivity : BaseActivity() {
    companion object {
        private const val EXTRA_TYPE = "type"

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }

        /** Opens the main screen for a push of this type (PushHandler.TYPE_*). */
        @JvmStatic
        fun launch(context: Context, type: String?) {
            val intent = Intent(context, MainActivity::class.java).putExtra(EXTRA_TYPE, type)
            // Started from a non-Activity context, such as a push receiver, the intent needs
            // NEW_TASK.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private lateinit var pages: List<ContentView>
    private lateinit var tabs: List<TextView>
    var currentTab = 0
        private set

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun getPageName(): String = "首页"

    override fun initViews() {
        // Cleared in onDestroy only while it still points at this activity.
        ListenAudioCache.currentActivity = this
        tabs = listOf(tabShelf, tabStore, tabCategory, tabWelfare, tabMine)
        // The fenlei_mode string picks the category page: "2" and "3" select their own views, and
        // any other value falls back to FenLeiView.
        val category = when (AppInfo.getString2(R.string.fenlei_mode)) {
            "2" -> FenLeiView2(this)
            "3" -> FenLeiView3(this)
            else -> FenLeiView(this)
        }
        // The order here sets the tab indices that showTab and ChangeTabEvent use, and it must
        // match the order of tabs.
        pages = listOf(ShujiaView(this), ShuChengView(this), category, FuliView(this), MineView(this))
        pages.forEach {
            it.initView()
            mainContent.addView(it)
        }
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { showTab(index) } }
    }

    override fun initData() {
        // A TYPE_TAB push opens tab 1 and everything else opens tab 0.
        showTab(if (intent.getStringExtra(EXTRA_TYPE) == PushHandler.TYPE_TAB) 1 else 0)
        // a push tapped while the app was closed (HuaweiPushCustomActivity) opens its page now
        XsApp.getInstance().pendingPush?.let {
            // Cleared before it is handled, so the same push is not handled again on a later
            // initData.
            XsApp.getInstance().pendingPush = null
            PushHandler.handleNotification(this, it)
        }
    }

    /**
     * Indices outside 0..4 are ignored. The current page gets onHidden before the switch, so on
     * the first call page 0 is hidden and then shown again.
     */
    fun showTab(index: Int) {
        if (index !in pages.indices) return
        pages[currentTab].onHidden()
        currentTab = index
        pages.forEachIndexed { i, page -> page.visibility = if (i == index) View.VISIBLE else View.GONE }
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        // Each shown page sets its own status bar and then gets onVisible.
        pages[index].initStatusBar()
        pages[index].onVisible()
    }

    override fun onDestroy() {
        pages.forEach { it.onRelease() }
        if (ListenAudioCache.currentActivity == this) ListenAudioCache.currentActivity = null
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeTab(event: ChangeTabEvent) {
        showTab(event.tab)
    }

    /** A shelf push (PushHandler.TYPE_SHELF) shows its book popup or image ad here. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPushMessage(event: PushMessageEvent) {
        DialogUtils.showPushDialog(this, event.pushBean)
    }

    /** Back asks before leaving the app (NoticeDialog). */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // super is not called, so Back never closes the activity by itself; leaving depends on the
        // dialog.
        DialogUtils.showNoticeDialog(this)
    }
}
