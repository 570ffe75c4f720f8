/*
 * Lists the user's coin spending records in a paged list with pull-to-refresh and load-more.
 * initViews sends the first request and then sets up the list, its empty view and the refresh
 * listener. Every request goes through loadOrders, which sends the current pageIndex with a page
 * size of 20. handleResult then replaces or appends rows and moves pageIndex on. pageIndex is the
 * state shared across calls: it names the next page to fetch, a refresh resets it to 1, and each
 * first load, refresh or non-empty load-more advances it by one.
 */
package com.zalratec.hailiangxs.page.coin

import com.scwang.smart.refresh.layout.api.RefreshLayout
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.ConsumeOrderResp
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xsy.dedaolisten.R
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class ConsumeOrderFragment : Fragment() {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mConsumeAdapter: ConsumeAdapter
    private lateinit var mRefresh: SmartRefreshLayout

    /**
     * Next page to request. For example, the first load fetches 1 and leaves 2, a load-more then
     * fetches 2 and leaves 3, and a refresh fetches 1 again and leaves 2.
     */
    private var pageIndex = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(com.zalratec.hailiangxs.R.layout.view_recyclerview, container, false)
        initViews(rootView)
        return rootView
    }

    /**
     * isRefresh restarts paging at page 1. isFirst marks the initial load, which handleResult
     * applies at once without touching the refresh header or footer.
     */
    private fun loadOrders(isRefresh: Boolean, isFirst: Boolean) {
        if (isRefresh)
            pageIndex = 1
        val params = HashMap<String, String>()
        // Both values are sent as strings: page_num is always 20 here, while page_index follows
        // pageIndex.
        params["page_num"] = "20"
        params["page_index"] = "${pageIndex}"

        BookApiClient.getMainInstance().getConsumeOrderList(params)
                .subscribe(object : EmptySubscriber<ConsumeOrderResp>() {
                    override fun onSuccess(resp: ConsumeOrderResp) {
                        handleResult(resp, isRefresh, isFirst)
                    }
                })

    }

    private fun initViews(rootView: View) {
        mRecyclerView = rootView.findViewById(R.id.mRecyclerView)
        mRecyclerView.isNestedScrollingEnabled = true
        mRefresh = rootView.findViewById(R.id.mRefresh)
        loadOrders(true, true)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter shows this view while it holds no rows. It is inflated without a parent, so
        // its inner layout gets explicit params below.
        val emptyView = LayoutInflater.from(context).inflate(com.zalratec.hailiangxs.R.layout.view_no_data, null)
        emptyView.findViewById<TextView>(R.id.tv_no_data).text = "您还没有消费记录哦~"
        val layout = emptyView.findViewById<LinearLayout>(R.id.layout)
        // Pushes the message 80dp down from the top and centres it horizontally.
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, SizeUtils.dp2px(80f), 0, 0)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layout.layoutParams = layoutParams

        mConsumeAdapter = ConsumeAdapter()
        // The adapter attaches itself to mRecyclerView here, so the adapter is not assigned to the
        // list separately.
        mConsumeAdapter.bindToRecyclerView(mRecyclerView)
        mConsumeAdapter.setEmptyView(emptyView)

        // Pull-down reloads page 1 and pull-up fetches pageIndex. Neither passes isFirst, so their
        // results go through the delayed branches of handleResult.
        mRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadOrders(true, false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadOrders(false, false)
            }
        })

    }


    private fun handleResult(resp: ConsumeOrderResp, isRefresh: Boolean, isFirst: Boolean) {
        // On the initial load, the rows replace the list at once. A null result leaves the empty
        // view showing but still advances pageIndex.
        if (isFirst) {
            resp.getResult()?.let { mConsumeAdapter.replaceData(it) }
            pageIndex++
            return
        }

        // On load-more, a null or empty result marks the end of the list: the footer switches to
        // its no-more-data state and pageIndex stays where it is.
        if (!isRefresh) {
            if (resp.getResult() != null && resp.getResult()?.size != 0) {
                // Rows are appended and the footer is closed 600ms later, while pageIndex advances
                // at once, so another load-more in that gap asks for the following page.
                mRefresh.postDelayed({
                    mRefresh.finishLoadMore()
                    resp.getResult()?.let { mConsumeAdapter.addData(it) }
                }, 600)
                pageIndex++
            } else {
                mRefresh.finishLoadMoreWithNoMoreData()
                ToastUtils.showShort("没有更多数据")
            }
        } else {
            // On refresh, after 600ms the header closes and any no-more-data state left by an
            // earlier load-more is cleared. Page 1 then replaces the list, so later load-mores
            // work again.
            mRefresh.postDelayed({
                mRefresh.finishRefresh()
                mRefresh.setNoMoreData(false)
                ToastUtils.showShort("刷新成功")
                resp.getResult()?.let { mConsumeAdapter.replaceData(it) }
            }, 600)
            pageIndex++
        }


    }

    /**
     * Each row shows the book and chapter bought, the purchase time and the price as a deduction;
     * for example, a price of 30 is shown as -30书币.
     */
    inner class ConsumeAdapter : BaseQuickAdapter<ConsumeOrderResp.ConsumeOrderBean, BaseViewHolder>(com.zalratec.hailiangxs.R.layout.item_consume_order) {
        override fun convert(helper: BaseViewHolder, item: ConsumeOrderResp.ConsumeOrderBean) {
            helper.setText(com.zalratec.hailiangxs.R.id.product_name_tv, "购买-《${item.getBook_name()}》${item.getChapter_name()}")
                    .setText(com.zalratec.hailiangxs.R.id.create_time_tv, item.getCreate_time())
                    .setText(com.zalratec.hailiangxs.R.id.coin_tv, "-${item.getPrice()}书币")
        }

    }


}
