/*
 * Shows a RankView inside the shared activity_view layout, under a title bar whose left icon
 * closes the page. The companion start() launches the screen from any Context. The BaseActivity
 * overrides supply the layout, status bar style and page name, and initViews builds the content.
 * initData does nothing here.
 */
package com.zalratec.hailiangxs.page.rank

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.page.main.paihang.RankView
import com.zalratec.hailiangxs.page.main.view.ContentView

@SuppressLint("Registered")
class RankActivity : BaseActivity() {


    companion object {

        fun start(context: Context) {
            val intent = Intent(context, RankActivity::class.java)
            // A non-Activity context such as the Application has no task of its own, so Android
            // requires FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            // overridePendingTransition exists only on Activity, so the slide-in animation is
            // skipped when started from another kind of Context.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.in_from_right,R.anim.stay_300)
            }
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.activity_view
    }

    override fun initStatusBar() {
        ImmersionBar.with(this).reset()
                .navigationBarEnable(false)
                .statusBarDarkFont(true)
                .init()
    }

    override fun getPageName(): String {
        return "排行页面"
    }

    override fun initViews() {
        val contentView: ContentView = RankView(this@RankActivity)
        // The content is initialised before it is added to the view_layout container.
        contentView.initContent()
        (findViewById<LinearLayout>(R.id.view_layout)).addView(contentView)
        (findViewById<TitleView>(R.id.title_bar)).setLeftSrc(R.drawable.ic_title_left)
        (findViewById<TitleView>(R.id.title_bar)).setOnClickLeftListener { this@RankActivity.finish() }
    }





    override fun initData() {
    }
}
