/*
 * Shows a paged list of pay orders in a pull-to-refresh list. onCreateView inflates the layout,
 * and initViews wires the RecyclerView, adapter, empty view and refresh listener, and also starts
 * the first request. loadData asks the API for one page of 20 rows and hands a successful response
 * to handleResult. handleResult uses the isRefresh and isFirst flags to decide whether to replace
 * rows, append them or stop paging. page_index is shared state that names the next page to fetch
 * and is advanced inside handleResult.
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
import com.zalratec.hailiangxs.bean.PayOrderResp
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xsy.dedaolisten.R
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class PayOrderFragment : Fragment() {
    /**
     * A 1-based page number. It is reset to 1 on refresh and advanced in handleResult, so after
     * page 1 arrives it is 2 and the next load-more asks for page 2.
     */
    private var page_index = 1
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mRefresh: SmartRefreshLayout
    private lateinit var mPayAdapter: PayAdapter

    private fun loadData(isRefresh: Boolean, isFirst: Boolean = false) {
        if (isRefresh) page_index = 1

        val params = HashMap<String, String>()
        // The page size is fixed at 20 and stored as a string, like page_index, because params is
        // a string-to-string map.
        params["page_num"] = "20"
        params["page_index"] = page_index.toString()

        BookApiClient.getMainInstance().getPayOrderList(params).subscribe(object : EmptySubscriber<PayOrderResp>() {
            override fun onSuccess(resp: PayOrderResp) {
                handleResult(resp, isRefresh, isFirst)
            }
        })
    }

    private fun initViews(view: View) {
        mRecyclerView = view.findViewById(R.id.mRecyclerView)
        mRecyclerView.isNestedScrollingEnabled = true

        mRefresh = view.findViewById(R.id.mRefresh)
        // The first load passes isFirst, so handleResult fills the adapter at once with no refresh
        // or footer state to finish.
        loadData(true, true)

        mRecyclerView.layoutManager = LinearLayoutManager(context)
        val emptyView = LayoutInflater.from(context).inflate(com.zalratec.hailiangxs.R.layout.view_no_data, null)
        emptyView.findViewById<TextView>(R.id.tv_no_data).text = "您还没有充值记录哦~"
        val layout = emptyView.findViewById<LinearLayout>(R.id.layout)
        // RelativeLayout params place the no-data message 80 dp below the top and centre it
        // horizontally within its RelativeLayout parent.
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.setMargins(0, SizeUtils.dp2px(80f), 0, 0)
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layout.layoutParams = lp

        mPayAdapter = PayAdapter()
        mPayAdapter.bindToRecyclerView(mRecyclerView)
        mPayAdapter.setEmptyView(emptyView)

        mRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(false)
            }
        })
    }

    /**
     * isFirst replaces the rows directly. A load-more with a null or empty result ends paging and
     * leaves page_index unchanged. Any other reply updates the list 600 ms later and advances
     * page_index. For example, a refresh sets page_index to 1, the reply replaces the rows, and
     * page_index becomes 2.
     */
    private fun handleResult(resp: PayOrderResp, isRefresh: Boolean, isFirst: Boolean) {
        if (isFirst) {
            resp.result?.let { mPayAdapter.replaceData(it) }
            page_index++
        } else if (!isRefresh) {
            if (resp.result == null || resp.result!!.isEmpty()) {
                mRefresh.finishLoadMoreWithNoMoreData()
                ToastUtils.showShort("没有更多数据")
            } else {
                // finishLoadMore runs 600 ms later. It ends the footer animation and appends the
                // new rows.
                mRefresh.postDelayed(Runnable { finishLoadMore(resp) }, 600L)
                page_index++
            }
        } else {
            mRefresh.postDelayed(Runnable { finishRefresh(resp) }, 600L)
            page_index++
        }
    }

    private fun finishRefresh(resp: PayOrderResp) {
        mRefresh.finishRefresh()
        // Clears the no-more-data state that an earlier empty load-more set, so paging works again
        // after a refresh.
        mRefresh.setNoMoreData(false)
        ToastUtils.showShort("刷新成功")
        resp.result?.let { mPayAdapter.replaceData(it) }
    }

    private fun finishLoadMore(resp: PayOrderResp) {
        mRefresh.finishLoadMore()
        resp.result?.let { mPayAdapter.addData(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(com.zalratec.hailiangxs.R.layout.view_recyclerview, container, false)
        initViews(rootView)
        return rootView
    }

    /**
     * Binds one order per row. The amount gets a plus prefix, so an amount of 30 shows as +30, and
     * gift_amount gets a text prefix.
     */
    inner class PayAdapter() : BaseQuickAdapter<PayOrderResp.PayOrderBean, BaseViewHolder>(com.zalratec.hailiangxs.R.layout.item_pay_order) {
        override fun convert(helper: BaseViewHolder, item: PayOrderResp.PayOrderBean) {
            helper.setText(com.zalratec.hailiangxs.R.id.product_name_tv, item.product_name)
                .setText(com.zalratec.hailiangxs.R.id.create_time_tv, item.create_time)
                .setText(com.zalratec.hailiangxs.R.id.amount_tv, "+" + item.amount)
                .setText(com.zalratec.hailiangxs.R.id.gift_amount_tv, "送" + item.gift_amount)
        }
    }
}
