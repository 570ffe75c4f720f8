/*
 * Shows one tab of coupons, chosen by the "status" argument, as a pull-to-refresh list that loads
 * 20 items per page from BookApiClient. initData registers with EventBus and, unless the host
 * CouponsListActivity already has a loaderMap entry for this status, starts the first load.
 * Refresh, load-more and ChangeKillTimeEvent all go through loadCoupons, whose success feeds
 * updateList. updateList writes each response into the shared loaderMap, then resets or appends
 * the adapter data and advances page. The use button opens a popup that hands couponsList on to
 * the recharge or VIP screens.
 */
package com.zalratec.hailiangxs.page.coupons

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.ChangeKillTimeEvent
import com.zalratec.hailiangxs.bean.CouponsListResp
import com.zalratec.hailiangxs.page.coin.CoinRechargeActivity
import com.zalratec.hailiangxs.page.main.view.BaseFragment
import com.zalratec.hailiangxs.page.vip.VipActivity
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.EventTracker
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_coupons.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("ValidFragment")
class CouponsFragment : BaseFragment() {
    /**
     * Casts on every access, so it throws if the fragment is detached or hosted by any other
     * activity.
     */
    val couponsActivity: CouponsListActivity get() = activity as CouponsListActivity

    private lateinit var mAdapter: CouponsAdapter
    private var status: String? = ""
    /**
     * Next page to request. After a refresh fetches page 1, page becomes 2, so the next load-more
     * requests items 21 to 40.
     */
    private var page: Int = 1
    /**
     * Backing list handed to CouponsAdapter, and also passed to the recharge and VIP screens.
     */
    private val couponsList = mutableListOf<CouponsListResp.CouponsListBean>()

    /**
     * Delivered on the main thread while registered; any posted ChangeKillTimeEvent reloads this
     * tab from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun ChangeKillTime(event: ChangeKillTimeEvent) {
        loadCoupons(true)
    }

    override fun initViews() {
        mRecyclerView.isNestedScrollingEnabled = true
        val linearLayoutManager = LinearLayoutManager(context)
        mRecyclerView.layoutManager = linearLayoutManager
        mAdapter = CouponsAdapter(couponsList)
        mAdapter.bindToRecyclerView(mRecyclerView)
        mRefresh.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadCoupons(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadCoupons(false)
            }
        })

        // btn_use opens the use popup, and tv_rule shows or hides that row's tv_rule_detail.
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            val itemData: CouponsListResp.CouponsListBean =
                adapter.data[i] as CouponsListResp.CouponsListBean
            when (view?.id) {
                R.id.btn_use -> showUsePopup(view)
                R.id.tv_rule -> {
                    // getViewByPosition finds the bound detail view of row i, so only the tapped
                    // row changes.
                    val textView = adapter.getViewByPosition(i, R.id.tv_rule_detail) as TextView
                    if (textView.visibility == View.VISIBLE) {
                        textView.visibility = View.GONE
                    } else {
                        textView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun showUsePopup(view: View) {
        var popup = CouponsUsePopup(couponsActivity)
        popup.toggle(view)
        // Both callbacks pass the whole couponsList rather than the tapped item, and log a product
        // event.
        popup.setListener(object : CouponsUsePopup.CouponsPopupListener {
            override fun onRecharge() {
                CoinRechargeActivity.startWithCoupons(couponsActivity, couponsList)
                EventTracker.postProductLog(3, 8)
            }

            override fun onOpenVip() {
                VipActivity.start(couponsActivity, couponsList)
                EventTracker.postProductLog(4, 8)
            }

        })
    }

    /**
     * When refresh is true, loading restarts at page 1; when it is false, the current page value
     * is requested.
     */
    private fun loadCoupons(refresh: Boolean, replace: Boolean = false) {
        if (refresh) {
            page = 1
        }
        couponsActivity.showLoading()
        BookApiClient.getInstance().getCouponsList(status, (page).toString(), "20")
            .subscribe(object :
                EmptySubscriber<CouponsListResp>() {
                // Receives both outcomes through isSuccess. It always closes the refresh indicator
                // and the loading dialog, but closes load-more only on failure, because on success
                // updateList ends load-more itself.
                override fun onResult(isSuccess: Boolean, resp: CouponsListResp?, error: Throwable?) {
                    super.onResult(isSuccess, resp, error)
                    mRefresh?.finishRefresh()
                    if (!isSuccess) {
                        mRefresh?.finishLoadMore()
                    }
                    couponsActivity!!.dismissLoading()

                }

                override fun onSuccess(t: CouponsListResp) {
                    super.onSuccess(t)
                    updateList(t, refresh, replace)
                }

            })
    }

    private fun updateList(resp: CouponsListResp?, isRefresh: Boolean, replace: Boolean) {
        // The cache is written before the view check, so a late response still fills loaderMap.
        // Each response overwrites the entry, so it holds only the latest page.
        resp?.result?.let {
            couponsActivity.loaderMap[status!!] = it
        }
        // The synthetic mRefresh is null once the fragment's view is gone, and then the list is
        // left untouched.
        if (mRefresh == null) {
            return
        }
        if (replace) {
            resp?.result?.let { mAdapter.setNewData(it) }
            page++
            return
        }
        // On load-more, a null or empty result marks the end of the list. A bottom-line footer is
        // added and further loading stops.
        if (!isRefresh) {
            if (resp?.result == null || resp.result?.size == 0) {
                mRefresh.finishLoadMoreWithNoMoreData()
                val view =
                    LayoutInflater.from(couponsActivity).inflate(R.layout.view_footer_bottomline, null)
                mAdapter.addFooterView(view)
                return
            } else {
                // Rows are appended after 600 ms, but page advances at once, so a request started
                // during that delay already asks for the following page.
                mRefresh.postDelayed(Runnable {
                    mRefresh?.finishLoadMore()
                    resp?.result?.let { mAdapter.addData(it) }
                }, 600L)
                page++
                return
            }
        } else {
            // Refresh clears the no-more-data flag, so load-more works again after the end was
            // reached, and it replaces the whole list.
            mRefresh.postDelayed(Runnable {
                mRefresh?.finishRefresh()
                mRefresh?.setNoMoreData(false)
                resp?.result?.let { mAdapter.setNewData(it) }
            }, 600L)
            page++
        }
    }

    override fun initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val bundle = this.arguments
        status = bundle?.getString("status")
        // Skips the network load when a fragment for the same status has already cached a result;
        // this instance's list then starts empty.
        if (!couponsActivity.loaderMap.containsKey(status)) {
            loadCoupons(true)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_coupons
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Pairs with the EventBus registration in initData.
     */
    override fun onRelease() {
        super.onRelease()
        EventBus.getDefault().unregister(this)
    }

}
