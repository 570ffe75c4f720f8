package com.zalratec.hailiangxs.page.main

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.support.ChangeTabEvent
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
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private lateinit var pages: List<View>
    private lateinit var tabs: List<TextView>
    var currentTab = 0
        private set

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun getPageName(): String = "首页"

    override fun initViews() {
        tabs = listOf(tabShelf, tabStore, tabCategory, tabWelfare, tabMine)
        pages = tabs.map { tab -> placeholder(tab.text) }
        pages.forEach { mainContent.addView(it) }
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { showTab(index) } }
    }

    private fun placeholder(title: CharSequence): View = TextView(this).apply {
        text = title
        gravity = android.view.Gravity.CENTER
    }

    override fun initData() {
        showTab(0)
    }

    fun showTab(index: Int) {
        if (index !in pages.indices) return
        currentTab = index
        pages.forEachIndexed { i, page -> page.visibility = if (i == index) View.VISIBLE else View.GONE }
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeTab(event: ChangeTabEvent) {
        showTab(event.tab)
    }
}
