/*
 * Hosts the category screen: start() opens it with a slide-in transition, and initViews() builds
 * one of three ContentView variants, chosen by the fenlei_mode string resource, and adds it to the
 * view_layout container. That container is found through a per-activity cache of views looked up
 * by id.
 */
package com.zalratec.hailiangxs.page.fenlei

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.page.main.fenlei.FenLeiView
import com.zalratec.hailiangxs.page.main.fenlei.FenLeiView2
import com.zalratec.hailiangxs.page.main.fenlei.FenLeiView3
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.utils.AppInfo

class FenLeiActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    FenLeiActivity::class.java
                )
            )
            // The transition override needs an Activity, so other contexts start the screen
            // without the custom animation.
            if (context is Activity) {
                context.overridePendingTransition(
                    R.anim.in_from_right,
                    R.anim.stay_300
                )
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_view
    }

    override fun getPageName(): String {
        return "分类页面"
    }

    override fun initViews() {
        val fenLeiMode = AppInfo.getString2(R.string.fenlei_mode)
        // Only the exact values "2" and "3" select the alternative views; any other value falls
        // back to FenLeiView.
        val fenLeiView: ContentView = if (fenLeiMode == "2") {
            FenLeiView2(this)
        } else if (fenLeiMode == "3") {
            FenLeiView3(this)
        } else {
            FenLeiView(this)
        }
        // Called before addView, so the content is built before the view is inserted into the
        // layout.
        fenLeiView.initView()
        (findViewCached(R.id.view_layout) as LinearLayout).addView(fenLeiView)
    }

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .reset()
            .navigationBarEnable(false)
            .statusBarDarkFont(true)
            .init()
    }

    override fun initData() {

    }

    /**
     * Id-to-view map used by findViewCached; entries stay until clearViews() empties it.
     */
    private val views: MutableMap<Int, View> = mutableMapOf()

    // Looks a view up by id once and keeps it for later calls.
    fun findViewCached(id: Int): View? {
        var view = views[id]
        // A null lookup is not stored, so an id that is absent from the layout is searched again
        // on every call.
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                views[id] = view
            }
        }
        return view
    }

    fun clearViews() {
        views.clear()
    }
}
