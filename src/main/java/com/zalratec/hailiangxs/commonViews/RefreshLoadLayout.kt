/*
 * Wraps SmartRefreshLayout so callers register one RefreshListener for both pull-to-refresh and
 * load-more, and end both with one call.
 */
package com.zalratec.hailiangxs.commonViews

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** A pull-to-refresh and load-more container that reports both to one RefreshListener. */
class RefreshLoadLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SmartRefreshLayout(context, attrs) {

    interface RefreshListener {
        fun onLoadMore()
        fun onRefresh()
    }

    fun setRefreshLoadListener(listener: RefreshListener) {
        setOnRefreshListener { listener.onRefresh() }
        setOnLoadMoreListener { listener.onLoadMore() }
    }

    /**
     * Call after each load, whether it succeeds or fails, or the header or footer stays in its
     * loading state.
     */
    fun finishRefreshLoad() {
        finishRefresh()
        finishLoadMore()
    }
}
