/*
 * Shows a refreshable list of notification records whose row layout depends on a type read from
 * the fragment arguments. initData sets up the adapter, the empty view and the refresh listener.
 * It then fills the list with four empty strings, so four rows appear. Refresh and load-more both
 * only end the refresh layout's animations, through finishLoading.
 */
package com.zalratec.hailiangxs.page.news

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.BaseFragment
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.view_recyclerview.*

/**
 * 消息通知
 */
class NewsFragment : BaseFragment() {

    // Read once in initData; it is 0 when the arguments are missing or lack the key. RecordAdapter
    // reads it for every row.
    private var type = 0
    private lateinit var mAdapter:RecordAdapter

    override fun getLayoutId(): Int {
        return R.layout.view_recyclerview
    }

    private var currentPage = 1

    override fun initData() {
        type = arguments?.getInt("type")?:0
        mRecyclerView.setLayoutManager(LinearLayoutManager(context))
        mAdapter = RecordAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        // The empty view appears only while the adapter holds no items.
        val view = LayoutInflater.from(context).inflate(R.layout.view_no_data, null)
        val noDataTv = view.findViewById<TextView>(com.xsy.dedaolisten.R.id.tv_no_data)
        noDataTv.setText("您还没有记录哦~")
        mAdapter.setEmptyView(view)
        mRefresh.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                currentPage = 1
                finishLoading(currentPage)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                finishLoading(currentPage + 1)
            }

        })

        //模拟数据
        val list = arrayListOf("", "", "", "")
        mAdapter.replaceData(list)

    }

    private fun finishLoading(page_index: Int) {

        mRefresh.finishRefresh()
        mRefresh.finishLoadMore()

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    inner class RecordAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_news) {

        override fun convert(helper: BaseViewHolder, item: String) {
            // The name text shows the type number, so type 1 shows "1".
            helper.setText(R.id.nameTv, "" + type)
            val headImage = helper.getView<ImageView>(R.id.headImg)
            val moreImage = helper.getView<ImageView>(R.id.moreImg)
            val supportImage = helper.getView<ImageView>(R.id.likeImg)
            val vipTypeTv = helper.getView<TextView>(R.id.typeTv)

           // Views are only ever hidden here, never shown again; because type is fixed for the
           // fragment, recycled rows keep a consistent look. Type 0 loads the message icon and
           // hides like and type; 1 hides more and type; 2 hides more and like; any other value
           // hides nothing.
           when(type){
               0->{
                   ImageLoader.loadResource(headImage, R.drawable.ic_news_msg)
                   supportImage.visibility=View.GONE
                   vipTypeTv.visibility = View.GONE
               }
               1->{
                   moreImage.visibility = View.GONE
                   vipTypeTv.visibility = View.GONE
               }
               2->{
                   moreImage.visibility = View.GONE
                   supportImage.visibility=View.GONE
               }
           }
        }
    }

}
