/*
 * Shows the user's feedback threads in a list with pull-to-refresh and load-more, each row pairing
 * the user's message with the service reply when one exists. loadFeedback requests the page held
 * in page_index, and handleResult either replaces the adapter data on a refresh or appends it on a
 * load more, then advances page_index so it names the next page to fetch. onResume runs a first
 * load each time the page comes to the front, and FeedbackDialog calls the same first load after a
 * submission. The companion object starts the activity with a slide-in transition.
 */
package com.zalratec.hailiangxs.page.feedback

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.FeedBackResp
import com.zalratec.hailiangxs.bean.FeedBackResp.FeedBackResult.FeedBackBean
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.EventPoster
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader
import kotlinx.android.synthetic.main.activity_feedbacklist.*

class FeedbackListActivity : BaseActivity() {
    companion object Launcher {
        fun start(context: Context) {
            context.apply {
                startActivity(Intent(this, FeedbackListActivity::class.java))
                // overridePendingTransition exists only on Activity, so other context types start
                // the page without the transition.
                if (this is Activity) {
                    overridePendingTransition(
                        R.anim.in_from_right,
                        R.anim.stay_300
                    )
                }
            }
        }
    }

    override fun getPageName(): String {
        return "意见反馈列表页面"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedbacklist
    }

    override fun initViews() {
        mTitleBar.setOnClickLeftListener { finish() }
        feedbackImg.setOnClickListener {
            DialogUtils.showFeedbackDialog(this@FeedbackListActivity)
            XsApp.getInstance().trackEventWithValue("我的页", "写反馈点击")
        }

        val mNoDataView: View =
            LayoutInflater.from(this@FeedbackListActivity).inflate(R.layout.view_no_data, null)
        mNoDataView.findViewById<ImageView>(com.xsy.dedaolisten.R.id.mImg)
            .setImageResource(R.drawable.no_record_bg)
        mNoDataView.findViewById<TextView>(com.xsy.dedaolisten.R.id.tv_no_data).setText("暂时还没有反馈哦~")
        // The adapter shows this view whenever its data list is empty.
        mAdapter.emptyView = mNoDataView
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(this.mRecyclerView)

        mRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadFeedback(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadFeedback(false)
            }
        })

        // Both calls get the same arguments each time the views are set up, so the posted event
        // and the cached value agree.
        EventPoster.postFeedBackFlag(5, false)
        CacheManager.setFeedbackNotify(5, false)
    }

    internal inner class FeedBackAdapter : BaseQuickAdapter<FeedBackBean, BaseViewHolder>(R.layout.item_feedback) {
        override fun convert(helper: BaseViewHolder, item: FeedBackBean) {
            helper.setText(R.id.service_content, item.reply)
                .setText(
                    R.id.service_time, AppInfo.formatTimeAgo(item.reply_at)
                )
                .setText(R.id.user_content, item.content)
                .setText(
                    R.id.user_time,
                    AppInfo.formatTimeAgo(item.create_at)
                )

            val avatarImg = helper.getView<ImageView>(R.id.service_avatar)
            ImageLoader.loadCircle(
                avatarImg,
                item.service_avatar
            )
            val useravatarImg = helper.getView<ImageView>(R.id.user_avatar)
            ImageLoader.loadCircle(
                useravatarImg,
                item.user_avatar
            )

            val serviceLayout = helper.getView<LinearLayout>(R.id.serviceLayout)
            val topLayout = helper.getView<LinearLayout>(com.xsy.dedaolisten.R.id.topLayout)
            // A row without a reply hides the service block and shows topLayout, and a row with a
            // reply does the reverse, so only one of the two is visible.
            if (TextUtils.isEmpty(item.reply)) {
                serviceLayout.setVisibility(View.GONE)
                topLayout.setVisibility(View.VISIBLE)
            } else {
                serviceLayout.setVisibility(View.VISIBLE)
                topLayout.setVisibility(View.GONE)
            }
        }
    }

    // Starts at 0, but onResume's first load sets it to 1 before any pull or scroll can request a
    // page.
    private var page_index = 0
    // Created with the activity, so it exists before initViews binds it to the RecyclerView.
    private val mAdapter = FeedBackAdapter()

    fun loadFeedback(isRefresh: Boolean, isFirst: Boolean = false) {
        if (isRefresh) {
            // A refresh always restarts at page one, while a load more reuses the current value.
            page_index = 1
        }

        BookApiClient.getMainInstance().getFeedBackList(page_index).subscribe(object : EmptySubscriber<FeedBackResp>() {
            override fun onSuccess(homeData: FeedBackResp?) {
                super.onSuccess(homeData)
                // Responses with a failing code, or null, change nothing: no list update, no page
                // advance; only the refresh or load-more indicator is finished.
                if (AppInfo.isSuccessCode(homeData?.code)) {
                    handleResult(homeData, isRefresh, isFirst)
                } else if (isRefresh) {
                    mRefresh.finishRefresh(false)
                } else {
                    mRefresh.finishLoadMore(false)
                }
            }
        })
    }

    private fun handleResult(resp: FeedBackResp?, isRefresh: Boolean, isFirst: Boolean) {
        // First load: replace the list directly, without the refresh-layout animation
        if (isFirst) {
            // No refresh indicator is finished here, since this path is reached from onResume and
            // the dialog rather than from a pull gesture.
            resp?.result?.list?.let {
                mAdapter.replaceData(it)
            }
            page_index++
            return
        }

        // A missing total falls back to one page, so after the first load the next load more ends
        // the list.
        val pageCount = resp?.result?.total_page ?: 1
        if (isRefresh) {
            // The 600 ms delay keeps the refresh animation on screen briefly; page_index is
            // incremented below straight away, not inside the delayed block.
            mRefresh.postDelayed(Runnable {
                mRefresh.finishRefresh()
                mRefresh.setNoMoreData(false)
                ToastUtils.showShort("刷新成功")
                resp?.result?.list?.let {
                    mAdapter.replaceData(it)
                }
            }, 600)
        } else {
            // The check runs after page_index has already been requested. Example: total_page 3
            // with page_index 3 appends page 3 and moves to 4; the next load more fetches page 4,
            // sees 3 < 4, shows the end state and returns without advancing.
            if (pageCount < page_index) {
                mRefresh.finishLoadMoreWithNoMoreData()
                ToastUtils.showShort("没有更多数据")
                return
            } else {
                mRefresh.postDelayed(Runnable {
                    mRefresh.finishLoadMore()
                    resp?.result?.list?.let {
                        mAdapter.addData(it)
                    }
                }, 600)
            }
        }
        page_index ++
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the activity returns to the foreground, so coming back resets paging and
        // reloads page one.
        loadFeedback(true, true)
    }

    override fun initData() {

    }
}
