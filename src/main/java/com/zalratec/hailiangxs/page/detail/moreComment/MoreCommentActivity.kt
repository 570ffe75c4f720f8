/*
 * Shows a book's comments in two sections fed by separate requests: hot comments, always reloaded
 * whole, and latest comments, paged by the last comment id the adapter holds. A first-page request
 * (id 0) replaces the latest section, while later pages are appended. Loading runs on start, on
 * pull-to-refresh, and when a RefreshCommentEvent for the same book arrives on the main thread.
 * The bottom bar opens the write-comment dialog for this book.
 */
package com.zalratec.hailiangxs.page.detail.moreComment

import android.app.Activity
import android.content.Intent
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.GetCommentsResp
import com.zalratec.hailiangxs.bean.support.RefreshCommentEvent
import com.zalratec.hailiangxs.commonViews.RefreshLoadLayout
import com.zalratec.hailiangxs.page.detail.writeComment.WriteCommentDialog
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.ToastUtils2
import kotlinx.android.synthetic.main.activity_more_comment.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 更多全部评论界面
 */
class MoreCommentActivity : BaseActivity() {
    companion object {
        private val EXTRA_BOOK_ID = "BOOK_ID"
        fun getBookIdKey(): String {
            return EXTRA_BOOK_ID
        }

        /**
         * Starts nothing when the id is null; the entering slide pairs with the exit animation in
         * finish.
         */
        fun start(context: Activity, int: Int?) {
            int?.let {
                context.run {
                    startActivity(Intent(this, MoreCommentActivity::class.java)
                        .putExtra(getBookIdKey(), it))
                    overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
                }
            }

        }
    }

    /**
     * Set from the intent in getLayoutId, defaulting to 0 when the extra is missing.
     */
    private var bookId = 0
    private var adapter: CommentAdapter? = null

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }

    override fun initViews() {
        // bookId must already be read from the intent at this point, which relies on getLayoutId
        // having run before initViews.
        adapter = CommentAdapter(this, bookId, mMoreCommentRv)
        mMoreCommentRv.adapter = adapter
        mMoreCommentContainer.setRefreshLoadListener(object : RefreshLoadLayout.RefreshListener {

            override fun onLoadMore() {//加载
                // With no adapter or no last id this falls back to 0, which reloads the first page
                // and replaces the list rather than appending.
                val cid = adapter?.lastCommentId ?: 0
                fetchCommentsPage(cid)
                // The spinner is closed after 600 ms whatever the request's state, not when the
                // response arrives.
                mMoreCommentContainer.postDelayed({
                    mMoreCommentContainer.finishRefreshLoad()
                }, 600)
            }

            override fun onRefresh() {//刷新

                // Refresh reloads both the first page of latest comments and the hot comments.
                fetchCommentsPage(0)
                fetchComments()
                mMoreCommentContainer.postDelayed({
                    mMoreCommentContainer.finishRefreshLoad()
                }, 600)
            }

        }
        )


        mMoreCommentTitleView.setOnClickLeftListener { finish() }
        mBottomView.setOnClickListener {
            WriteCommentDialog(bookId, this).show()
        }
    }

    override fun initData() {
        fetchComments()
        fetchCommentsPage(0)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshComment(event:RefreshCommentEvent){
        // Events for other books are ignored.
        if(event.bookId==bookId){
            fetchComments()
            fetchCommentsPage(0)
        }
    }
    private fun fetchComments() {
        BookApiClient.mainInstance
            .getHotComments(bookId)
            .subscribe(
                object : EmptySubscriber<GetCommentsResp>() {
                    override fun onSuccess(getCommentsResp: GetCommentsResp) {
                        // Responses whose code is not 200 leave the hot section unchanged.
                        if (getCommentsResp.code == 200) {
                            adapter?.setHotComments(getCommentsResp.rows)
                        }
                    }
                }
            )
    }

    private fun fetchCommentsPage(lastCid: Int) {
        BookApiClient.mainInstance
            .getNewComments(bookId, lastCid)
            .subscribe(
                object : EmptySubscriber<GetCommentsResp>() {
                    override fun onSuccess(getCommentsResp: GetCommentsResp) {
                        if (getCommentsResp.code == 200) {
                            getCommentsResp.rows?.also {
                                // An empty page shows the end-of-list toast unless the adapter
                                // exists and its last id is 0, so a first load with no comments
                                // stays silent. For example, lastCommentId 57 with zero rows shows
                                // the toast.
                                if (it.size == 0) {
                                    val integer = adapter?.lastCommentId
                                    if (adapter == null || integer == null || integer != 0) {
                                        ToastUtils2.showToast("已经到底部了~")
                                    }
                                }
                            }
                            // Rows may be null here and are passed through as they are.
                            if (lastCid == 0) {
                                adapter?.setLatestComments(getCommentsResp.rows)
                            } else {
                                adapter?.appendNewComments(getCommentsResp.rows)
                            }

                        }
                    }
                })
    }

    override fun getLayoutId(): Int {
        // Reading the extra here means bookId is set as soon as the base class asks for the
        // layout.
        bookId = intent.getIntExtra(EXTRA_BOOK_ID, 0)
        return R.layout.activity_more_comment
    }

    override fun getPageName() = "更多评论页面"
}
