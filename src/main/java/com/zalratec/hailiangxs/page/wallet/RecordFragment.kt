/*
 * Shows a paged list of wallet records for the user_type argument inside a SmartRefreshLayout.
 * Pull-to-refresh loads page 1, load-more asks for page + 1, and page 1 loads as soon as the view
 * exists. For each response, onResult first stops both spinners. onSuccess then replaces the list
 * for page 1 or appends for later pages, and moves page forward only when the server code counts
 * as success. The sign shown before each amount comes from the same argument.
 */
package com.zalratec.hailiangxs.page.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.WalletRecordResp
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.AppInfo

/** One of the wallet's record tabs: the points earned (argument user_type 1) or spent (2), paged. */
class RecordFragment : Fragment() {
    private val adapter = object : BaseQuickAdapter<WalletRecordResp.WalletRecord, BaseViewHolder>(R.layout.item_wallet_record) {
        override fun convert(helper: BaseViewHolder, item: WalletRecordResp.WalletRecord) {
            // Read for every row: user_type 2 gives "-", while 1 or a missing argument gives "+".
            // An amount of 50 therefore shows as -50 on the spent tab and +50 on the earned tab.
            val sign = if (arguments?.getInt("user_type") == 2) "-" else "+"
            helper.setText(R.id.tv_record_title, item.title)
                .setText(R.id.tv_record_time, item.create_time)
                .setText(R.id.tv_record_amount, sign + item.amount)
        }
    }
    /**
     * The last page that loaded successfully, so a failed load-more leaves it unchanged and the
     * next attempt asks for the same page.
     */
    private var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.view_recyclerview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.mRecyclerView)
        list.layoutManager = LinearLayoutManager(context)
        // Binding first gives the adapter the RecyclerView that the empty layout on the next line
        // is inflated into.
        adapter.bindToRecyclerView(list)
        adapter.setEmptyView(R.layout.view_no_data)
        val refresh = view.findViewById<SmartRefreshLayout>(R.id.mRefresh)
        refresh.setOnRefreshListener { load(1) }
        // Requests the page after the last successful one; page 3 loaded means load-more asks for
        // 4.
        refresh.setOnLoadMoreListener { load(page + 1) }
        load(1)
    }

    private fun load(pageIndex: Int) {
        // With no arguments this falls back to user_type 1. Both values are sent as strings, e.g.
        // user_type "2" and page_index "3".
        val params = hashMapOf("user_type" to (arguments?.getInt("user_type") ?: 1).toString(), "page_index" to pageIndex.toString())
        BookApiClient.getMainInstance().getRecordList(params).subscribe(object : EmptySubscriber<WalletRecordResp>() {
            override fun onResult(success: Boolean, resp: WalletRecordResp?, e: Throwable?) {
                // The view is null once the fragment's view is gone, and then the spinners are
                // skipped. Both finish calls run whichever of refresh or load-more was pending.
                view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.apply {
                    finishRefresh()
                    finishLoadMore()
                }
            }

            override fun onSuccess(resp: WalletRecordResp?) {
                // A null response or null result returns before page changes, so the list and the
                // page index stay as they were.
                val records = resp?.result ?: return
                if (!AppInfo.isSuccessCode(resp.code)) return
                page = pageIndex
                // Page 1 replaces the whole list with a new ArrayList of the records; any later
                // page appends to what is shown.
                if (pageIndex == 1) adapter.setNewData(ArrayList(records)) else adapter.addData(records)
                // Only an empty later page ends load-more. An empty page 1 just leaves the empty
                // view showing.
                if (records.isEmpty() && pageIndex > 1) {
                    view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishLoadMoreWithNoMoreData()
                }
            }
        })
    }
}
