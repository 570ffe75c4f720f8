/*
 * Hosts one WebView, loaded from the url extra, with JavaScript and DOM storage turned on. start()
 * opens a plain page. open() first stores the cookie for the url, then adds a referer, sent as a
 * header on the first load, and a return URL that closes the page once a navigation reaches it.
 * The title bar shows the title extra, or the page's own title when that extra is empty. Load
 * errors reveal an error view whose button hides it and reloads, links to files go through
 * DownloadPopupWindow to an ACTION_VIEW intent, and back steps through the WebView history before
 * closing.
 */
package com.zalratec.hailiangxs.page.website

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.commonViews.TitleView

/**
 * A web page in the app: the agreement, privacy and help pages, the sign-in and shop pages, push
 * links and web payments. The title bar shows the given title, or the page's own.
 */
class WebsiteActivity : BaseActivity() {

    /**
     * Intent extra keys shared by start(), open(), initViews and initData; a key changed on one
     * side and not the other silently yields null.
     */
    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_REFERER = "referer"
        private const val EXTRA_RETURN_URL = "returnUrl"

        @JvmStatic
        fun start(context: Context, url: String?, title: String?) {
            // Null arguments are stored as empty strings. An empty title lets onReceivedTitle take
            // over the title bar.
            context.startActivity(Intent(context, WebsiteActivity::class.java)
                .putExtra(EXTRA_URL, url ?: "")
                .putExtra(EXTRA_TITLE, title ?: ""))
        }

        /** Opens a payment page: sent with its referer and cookie, closed when it reaches returnUrl. */
        @JvmStatic
        fun open(context: Context, url: String, payType: String, referer: String, returnUrl: String, cookie: String) {
            // Stored before the activity starts, so the cookie is already in CookieManager when
            // initData loads the same url. An empty cookie leaves the stored cookies untouched.
            if (cookie.isNotEmpty()) CookieManager.getInstance().setCookie(url, cookie)
            // payType goes in as the title extra, so the title bar shows it. The page's own title
            // is used only when payType is empty.
            context.startActivity(Intent(context, WebsiteActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, payType)
                .putExtra(EXTRA_REFERER, referer)
                .putExtra(EXTRA_RETURN_URL, returnUrl))
        }
    }

    /**
     * Looked up on every access rather than kept in a field; it resolves only after the layout has
     * been set.
     */
    private val webView: WebView get() = findViewById(R.id.ww_website)

    override fun getLayoutId(): Int = R.layout.activity_website

    override fun getPageName(): String = "网页"

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        val titleView = findViewById<TitleView>(R.id.view_title)
        titleView.setTitle(intent.getStringExtra(EXTRA_TITLE) ?: "")
        titleView.setLeftSrc(R.drawable.ic_title_left)
        // Routes through onBackPressed, so the back arrow also steps back through the page history
        // first.
        titleView.setOnClickLeftListener { onBackPressed() }
        findViewById<View>(R.id.tvbutton).setOnClickListener {
            findViewById<View>(R.id.mErrorView).visibility = View.GONE
            // The error view is hidden before the reload, so a second failure shows it again
            // through onReceivedError.
            webView.reload()
        }
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                val progress = findViewById<ProgressBar>(R.id.loading_progress)
                // Hidden at exactly 100 and shown for any other value, so a new load after a
                // finished one brings the bar back.
                progress.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
                progress.progress = newProgress
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                // The extra is checked again for every title, so a title that was passed in is
                // never replaced; an empty page title also leaves the bar unchanged.
                if (TextUtils.isEmpty(intent.getStringExtra(EXTRA_TITLE)) && !TextUtils.isEmpty(title)) {
                    titleView.setTitle(title)
                }
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val returnUrl = intent.getStringExtra(EXTRA_RETURN_URL)
                // A prefix match: any url that begins with returnUrl, including ones with extra
                // path or query, closes the page and is not loaded. An empty or missing returnUrl
                // never matches.
                if (!returnUrl.isNullOrEmpty() && url.startsWith(returnUrl)) {
                    finish()
                    return true
                }
                // Returning false lets the WebView load the url itself.
                return false
            }

            // With the default WebViewClient, this older callback form is reached for main-frame
            // failures. The error view stays visible until the retry button hides it.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                findViewById<View>(R.id.mErrorView).visibility = View.VISIBLE
            }
        }
        // a file the page links to: its name and size first, then the system downloads it
        webView.setDownloadListener { url, _, _, _, _ ->
            DownloadPopupWindow(this, url).apply {
                // The url goes to the system as ACTION_VIEW only when the popup's download action
                // fires; the WebView itself never fetches the file.
                setOnDownloadListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                toggle(webView)
            }
        }
    }

    override fun initData() {
        val url = intent.getStringExtra(EXTRA_URL) ?: ""
        val referer = intent.getStringExtra(EXTRA_REFERER)
        // Only this first request carries the Referer header map; without a referer the url loads
        // with no extra headers.
        if (referer.isNullOrEmpty()) webView.loadUrl(url) else webView.loadUrl(url, mapOf("Referer" to referer))
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back walks the WebView history first and closes the activity only when there is nothing
        // left to go back to.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
