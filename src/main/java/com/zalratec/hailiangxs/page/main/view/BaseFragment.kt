package com.zalratec.hailiangxs.page.main.view

import android.os.Bundle
import android.view.View

/**
 * The fragment base of the main-screen pages: com.zalratec.hailiangxs.BaseFragment (layout, data,
 * lazy load), plus the hooks these pages use once their view exists (loadArguments, then initView)
 * and when they go away (onRelease).
 */
abstract class BaseFragment : com.zalratec.hailiangxs.BaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are read first so that initView can already use them.
        loadArguments()
        initView()
    }

    open fun loadArguments() {}

    open fun initView() = initViews()

    open fun initViews() {}

    override fun initData() {}

    open fun unregisterBus() {}

    open fun onRelease() = unregisterBus()

    override fun onDestroy() {
        // Released before the base fragment's own teardown runs.
        onRelease()
        super.onDestroy()
    }
}
