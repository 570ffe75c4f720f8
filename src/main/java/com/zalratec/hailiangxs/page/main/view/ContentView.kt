package com.zalratec.hailiangxs.page.main.view

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout

/**
 * A main-screen page (shelf, category, welfare ...) that its host builds once (initView), shows and
 * hides (onVisible, onHidden) and releases (onRelease). The pages name their hooks differently, so
 * each hook here passes on to the next name: a page overrides the one it knows.
 */
abstract class ContentView(context: Context) : FrameLayout(context) {
    /**
     * Keyed by view id. Only views that were found are stored, so an id with no view is looked up
     * again on each call.
     */
    private val viewCache = SparseArray<View>()

    abstract fun getPageName(): String

    /** Builds the page; FenLeiActivity and MainActivity call it once. */
    open fun initView() = initContentView()

    /**
     * A page overrides whichever of initView, initContentView or initViews it knows; the others
     * pass the call on.
     */
    open fun initContentView() = initViews()

    open fun initViews() {}

    /** RankActivity's name for initView. */
    open fun initContent() = initView()

    /** Sets the status bar for this page, each time it shows. */
    open fun initStatusBar() = initImmersionBar()

    open fun initImmersionBar() = setupImmersionBar()

    open fun setupImmersionBar() = setupStatusBar()

    open fun setupStatusBar() {}

    open fun onVisible() = onShow()

    open fun onShow() = onResume()

    open fun onResume() = onPageResume()

    open fun onPageResume() {}

    open fun onHidden() = onHide()

    open fun onHide() = onPause()

    open fun onPause() = onPagePause()

    open fun onPagePause() {}

    /** The host is going away: release what the page holds. */
    open fun onRelease() = releaseResources()

    open fun releaseResources() = unregisterEvents()

    open fun unregisterEvents() = unregisterEventBus()

    open fun unregisterEventBus() {}

    /** The welfare page reloads its ads when asked. */
    open fun resetOpenAd() {}

    /** The welfare page tells its web page that the menu was opened. */
    open fun notifyMenuOpened() {}

    open fun findViewCached(id: Int): View? = getCachedView(id)

    /**
     * The first call uses findViewById and keeps the result. Later calls return the kept view
     * until clearViewCache runs, even if the view tree has changed since.
     */
    open fun getCachedView(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache.put(id, it) }

    open fun clearViewCache() = viewCache.clear()
}
