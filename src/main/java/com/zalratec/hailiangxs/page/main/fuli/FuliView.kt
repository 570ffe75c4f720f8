/*
 * Hosts the rewards web page in a WebView and bridges it to native features. initView inflates the
 * layout, sets up the title bar and calls loadWebPage, which sets up the WebView, its clients and
 * the JavaScript bridge. The page calls JsBridge methods for login, reward videos, headers, push
 * settings and sharing. EventBus events and notifyMenuOpened call JavaScript functions back in the
 * page. View lookups go through findViewCached, and the flags set by the WebViewClient callbacks
 * decide whether the page or the error view is shown.
 */
package com.zalratec.hailiangxs.page.main.fuli

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.OpenPushSuccessEvent
import com.zalratec.hailiangxs.bean.RefreshFuliEvent
import com.zalratec.hailiangxs.bean.RewardVideoEvent
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.manager.EventPoster
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.page.login.LoginActivity
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.page.videoad.RewardVideoActivity
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.AppInfo

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FuliView(context: Context) : ContentView(context) {

    /**
     * Set by the page's showAdVideo call and cleared by resetOpenAd; retroactive only calls
     * videoSuccess() into the page while it is true.
     */
    var isOpenAd = false
    /**
     * Holds found views by id so the repeated findViewCached calls skip findViewById;
     * clearViewCache must be called if the view tree is rebuilt.
     */
    @JvmField
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Cleared in onPageStarted and set only by a main-frame error; onPageFinished reads it to pick
     * between the WebView and the error view.
     */
    var mErrorShowing = false
    /**
     * Written in onPageStarted on the main thread and read by getHeaderData, which the WebView
     * runs on its own bridge thread, hence volatile.
     */
    @Volatile
    private var mPageUrl: String? = null

    override fun getPageName(): String {
        return "福利中心"
    }

    // Exposed to the page's JavaScript as "iqiyTest"
    inner class JsBridge {

        @JavascriptInterface
        fun jumpTo(type: Int) {
            AppInfo.jumpToModule(type, this@FuliView.context)
        }

        /**
         * Starts the login screen when logged out, then returns the login state read again after
         * that launch request.
         */
        @JavascriptInterface
        fun isUserLogin(): Boolean {
            val um = UserManager
            if (!um.isLoggedIn()) {
                LoginActivity.start(this@FuliView.context as Activity)
            }
            return um.isLoggedIn()
        }

        /**
         * Marks that this view started the ad, so a later RewardVideoEvent is passed on to this
         * page and not ignored.
         */
        @JavascriptInterface
        fun showAdVideo() {
            isOpenAd = true
            RewardVideoActivity.start(this@FuliView.context as Activity, "withdraw", 0)
        }

        @JavascriptInterface
        fun getTaskCompleteStatus(): String {
            return AppInfo.buildStatusJson(this@FuliView.context as Activity)
        }

        /**
         * Hands out the API header map as JSON only while the current page shares the home URL's
         * origin; any other page, or no page yet, gets "{}".
         */
        @JavascriptInterface
        fun getHeaderData(): String {
            if (!isHomeOrigin(mPageUrl)) {
                return "{}"
            }
            return Gson().toJson(BookApi.getHeaderMap())
        }

        @JavascriptInterface
        fun openPush() {
            AppInfo.openNotificationSettings(this@FuliView.context as Activity)
        }

        @JavascriptInterface
        fun shareApp() {
            DialogUtils.showShareDialog(this@FuliView.context as Activity, img_url = CacheManager.getShareImg())
            XsApp.getInstance().trackEventWithValue("我的页", "分享点击")
        }
    }

    /**
     * Registers for EventBus before anything else; unregisterEventBus is the matching call.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        LayoutInflater.from(this.context).inflate(R.layout.activity_website, this, true)
        // Full width and wrap-content height, with a top margin equal to the status bar height so
        // the title sits below the bar.
        val lp = LinearLayout.LayoutParams(-1, -2)
        lp.setMargins(0, BarUtils.getStatusBarHeight(), 0, 0)
        (this.findViewCached(R.id.view_title) as TitleView).setLayoutParams(lp)
        (this.findViewCached(R.id.view_title) as TitleView).setLeftVisiable(8)
        (this.findViewCached(R.id.view_title) as TitleView).setOnClickLeftListener { this.goBackInWebView() }
        this.loadWebPage()
        // Posting defers the prompt check until the current main-loop message, including this
        // initView, has finished.
        Handler().post { showDeferredPrompt() }
    }

    override fun resetOpenAd() {
        this.isOpenAd = false
    }

    /**
     * Compares scheme and host ignoring case, plus the exact port. Uri reports an unstated port as
     * -1, so if the home URL gives no port and the page URL gives :8080, -1 differs from 8080 and
     * the result is false. A home URL with no host always gives false.
     */
    private fun isHomeOrigin(url: String?): Boolean {
        if (url == null) return false
        val home = Uri.parse(AppInfo.getString2(R.string.FU_LI))
        val page = Uri.parse(url)
        val homeHost = home.host ?: return false
        return home.scheme.equals(page.scheme, ignoreCase = true) &&
            homeHost.equals(page.host, ignoreCase = true) &&
            home.port == page.port
    }

    override fun initStatusBar() {
        ImmersionBar.with(context as Activity).reset().navigationBarEnable(false).statusBarDarkFont(true).init()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun loadWebPage() {
        val url: String = AppInfo.getString2(R.string.FU_LI)
        (this.findViewCached(R.id.ww_website) as WebView).loadUrl(url)
        val ws: WebSettings = (this.findViewCached(R.id.ww_website) as WebView).getSettings()
        ws.setJavaScriptEnabled(true)
        (this.findViewCached(R.id.ww_website) as WebView).addJavascriptInterface(this.JsBridge(), "iqiyTest")
        ws.setDomStorageEnabled(true)
        // Bypasses the HTTP cache, so each load and reload fetches the page again.
        ws.cacheMode = WebSettings.LOAD_NO_CACHE
        (this.findViewCached(R.id.tvbutton) as TextView).setOnClickListener(View.OnClickListener {
            (findViewCached(R.id.ww_website) as WebView).reload()
        })
        (this.findViewCached(R.id.ww_website) as WebView).setWebChromeClient(object : WebChromeClient() {
            // At 100 the bar is hidden. Any lower value, such as 40, makes it visible again if it
            // was GONE and sets its progress to 40.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    (findViewCached(R.id.loading_progress) as ProgressBar).setVisibility(View.GONE)
                } else {
                    if ((findViewCached(R.id.loading_progress) as ProgressBar).getVisibility() == GONE) {
                        (findViewCached(R.id.loading_progress) as ProgressBar).setVisibility(VISIBLE)
                    }
                    (findViewCached(R.id.loading_progress) as ProgressBar).progress = newProgress
                }
            }
        })
        (this.findViewCached(R.id.ww_website) as WebView).setWebViewClient(object : WebViewClient() {
            // The title is read 500 ms later, not straight away, and only applied if by then the
            // page has a non-empty title.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                (findViewCached(R.id.view_title) as TitleView).postDelayed(
                    { updateTitleIfLoaded(view) }, 500L
                )
                if (findViewCached(R.id.ww_website) != null) {
                    if (mErrorShowing) {
                        (findViewCached(R.id.ww_website) as WebView).setVisibility(GONE)
                    } else {
                        (findViewCached(R.id.ww_website) as WebView).setVisibility(VISIBLE)
                        findViewCached(R.id.mErrorView)?.setVisibility(GONE)
                    }
                }
            }

            // Records the URL for the origin check and clears the error flag, so a new load starts
            // out showing the page.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mPageUrl = url
                mErrorShowing = false
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Errors from subresources are ignored. Only a main-frame request, or a null
                // request, hides the page and shows the error view.
                if (request?.isForMainFrame == false) return
                mErrorShowing = true
                (findViewCached(R.id.ww_website) as WebView).setVisibility(GONE)
                findViewCached(R.id.mErrorView)!!.setVisibility(VISIBLE)
                (findViewCached(R.id.loading_progress) as ProgressBar).setVisibility(VISIBLE)
            }

            private fun updateTitleIfLoaded(view: WebView) {
                if (!TextUtils.isEmpty(view.title)) {
                    (findViewCached(R.id.view_title) as TitleView).setTitle(view.title)
                    updateTitle()
                }
            }

            // Loads every URL in this WebView and returns true. A URL ending in ".apk" is also
            // sent out as a VIEW intent, and a failure to start it is swallowed.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                if (url.endsWith(".apk")) {
                    try {
                        val intent = Intent()
                        intent.setAction("android.intent.action.VIEW")
                        intent.setData(Uri.parse(url))
                        (this@FuliView.context as Activity).startActivity(intent)
                    } catch (e: Exception) {
                    }
                }
                return true
            }
        })
    }

    override fun clearViewCache() {
        this.viewCache.clear()
    }

    /**
     * Only non-null results are cached, so an id that is missing is looked up again on each call.
     */
    override fun findViewCached(id: Int): View? {
        val viewCache = this.viewCache
        var target = viewCache[id]
        if (target == null) {
            target = this.findViewById(id)
            if (target != null) {
                viewCache[id] = target
            }
        }
        return target
    }

    /**
     * While there is back history the left button is shown. At the root the title is reset to the
     * fixed page name and the button is hidden.
     */
    fun updateTitle() {
        if ((this.findViewCached(R.id.ww_website) as WebView).canGoBack()) {
            (this.findViewCached(R.id.view_title) as TitleView).setLeftVisiable(0)
        } else {
            (this.findViewCached(R.id.view_title) as TitleView).setTitle("福利中心")
            (this.findViewCached(R.id.view_title) as TitleView).setLeftVisiable(8)
        }
    }

    /**
     * Does nothing when the WebView has no back history.
     */
    private fun goBackInWebView() {
        if ((this.findViewCached(R.id.ww_website) as WebView).canGoBack()) {
            (this.findViewCached(R.id.ww_website) as WebView).goBack()
        }
    }

    override fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Forwards the video result to the page's videoSuccess() only when the event's startOrEnd is
     * true and this view started the ad.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun retroactive(event: RewardVideoEvent) {
        if (event.startOrEnd && this.isOpenAd) {
            (this.findViewCached(R.id.ww_website) as WebView).evaluateJavascript(
                "javascript:videoSuccess()"
            ) { value ->
                LogUtils.e("=========>>> value = $value")
            }
        }
    }

    /**
     * Reloads the page whenever a RefreshFuliEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshWeb(refresh: RefreshFuliEvent) {
        (this.findViewCached(R.id.ww_website) as WebView).reload()
    }

    /**
     * Tells the page through openPushSuccess() that push was turned on. The callback only logs the
     * value that comes back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openPushSuccess(event: OpenPushSuccessEvent) {
        (this.findViewCached(R.id.ww_website) as WebView).evaluateJavascript(
            "javascript:openPushSuccess()"
        ) { value ->
            LogUtils.e("=========>>> value = $value")
        }
    }

    /**
     * Calls the page's openMenuSuccess(); the returned value is only logged.
     */
    override fun notifyMenuOpened() {
        (this.findViewCached(R.id.ww_website) as WebView).evaluateJavascript(
            "javascript:openMenuSuccess()"
        ) { value ->
            LogUtils.e("=========>>> value = $value")
        }
    }

    /**
     * Starts the launcher activity of the package named in the ComponentName. startActivity throws
     * if that activity is not installed.
     */
    fun launchWeChat() {
        val intent = Intent("android.intent.action.MAIN")
        val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        intent.addCategory("android.intent.category.LAUNCHER")
        intent.addFlags(268435456)
        intent.setComponent(cmp)
        (this.context as Activity).startActivity(intent)
    }

    /**
     * Posts the feedback flag for key 8 only when CacheManager reports that key 8 should notify.
     */
    private fun showDeferredPrompt() {
        if (CacheManager.isFeedbackNotify(8)) {
            EventPoster.postFeedBackFlag(8, true)
        }
    }
}
