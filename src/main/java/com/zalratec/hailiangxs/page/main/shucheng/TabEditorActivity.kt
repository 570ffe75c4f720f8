/*
 * Lets the user edit their channel tabs. It loads the user's channels and a recommended list from
 * the server, falling back to a cached response on error, and shows each in a four-column grid.
 * Tapping moves a channel between the two grids, and the user's grid can be reordered by dragging.
 * Edit mode, entered by the button or by a drag, shows delete icons. On destroy, if the user's
 * list no longer matches the snapshot taken at load, it posts an update event and sends the
 * channel ids to the server.
 */
package com.zalratec.hailiangxs.page.main.shucheng

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.ChannelBean
import com.zalratec.hailiangxs.bean.MyChannelResp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.EventPoster
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.ToastUtils2
import kotlinx.android.synthetic.main.activity_tab_editor.*

class TabEditorActivity : BaseActivity() {


    // Created only in setupMyTabs once channels arrive. If no list ever loads, it stays null and
    // onDestroy saves nothing.
    private var myTabAdapter: ItemDragAdapter? = null
    private var commendTabAdapter: CommendTabAdapter? = null
    // String form of the channels loaded at start, used to detect changes on exit
    private var normalTab: String? = null

    companion object Launcher {
        /**
         * The transition override is applied after startActivity so it affects this launch.
         */
        fun start(context: Activity) {
            context.startActivity(Intent(context, TabEditorActivity::class.java))
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_tab_editor

    override fun getPageName() = "全部频道页面"

    override fun initData() {
        loadChannels()
    }

    override fun initViews() {
        commendTabAdapter = CommendTabAdapter()
        commendTabRv.layoutManager = GridLayoutManager(this, 4)
        commendTabAdapter?.bindToRecyclerView(commendTabRv)

        editorTv.setOnClickListener(this::onEditorClick)

        // The right-hand title action only finishes the activity. Saving happens in onDestroy.
        title_bar.setOnClickRightListener {
            onBackClick()
        }
    }

    // Runs on every exit. Example: loaded [A, B, C], the user drags C to the front, so the string
    // form differs and the event and save request go out. If the user drags it back to the
    // original order, the strings match and nothing is sent.
    override fun onDestroy() {
        super.onDestroy()
        myTabAdapter?.data?.apply {
            if (toString() != normalTab) {
                EventPoster.postUpdateTab(this)
                saveChannels(this)
            }
        }
    }


    private val dragListener = object : OnItemDragListener {
        override fun onItemDragMoving(
            source: RecyclerView.ViewHolder,
            from: Int,
            target: RecyclerView.ViewHolder,
            to: Int
        ) {

        }

        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, i: Int) {

        }

        // A drag outside edit mode switches edit mode on, so the delete icons appear after
        // reordering. If edit mode is already on, nothing changes.
        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, i: Int) {
            if (canEditor) {
                return
            }

            canEditor = true
            myTabAdapter?.notifyDataSetChanged()
            editorTv.text = "完成"
        }
    }

    // Read by ItemDragAdapter.convert. Each change must be followed by notifyDataSetChanged so the
    // visible items rebind.
    private var canEditor: Boolean = false
    private fun onEditorClick(view: View) {

        // The toggle is keyed on the button label rather than on canEditor. This method and the
        // drag-end listener keep the label and the flag in step.
        if (editorTv.text == "编辑") {
            canEditor = true
            editorTv.text = "完成"
        } else {
            canEditor = false
            editorTv.text = "编辑"
        }
        myTabAdapter?.notifyDataSetChanged()
    }

    /**
     * 返回按钮点击
     */
    private fun onBackClick() {
        finish()
    }


    // Sends the ids in the list's current order, for example ids 3 and 7 become {"my_channel_ids":
    // ["3", "7"]}. The reply is only handled by EmptySubscriber.
    private fun saveChannels(channels: List<ChannelBean>) {
        val channelIds = ArrayList<String>()
        channels.forEach {
            channelIds.add(it.channel_id.toString())
        }

        val body = HashMap<String, ArrayList<String>>()
        body["my_channel_ids"] = channelIds

        BookApiClient.getMainInstance()
            .editChannel(body)
            .subscribe(SaveChannelsCallback())

    }

    private class SaveChannelsCallback : EmptySubscriber<BaseBean>() {
        override fun onSuccess(bean: BaseBean?) {
            super.onSuccess(bean)
        }
    }


    private fun loadChannels() {
        showLoading()
        BookApiClient.getMainInstance().getMyChannel()
            .subscribe(object : EmptySubscriber<MyChannelResp>() {

                // Hides the loading indicator that loadChannels showed when the request started.
                override fun onResult(success: Boolean, bean: MyChannelResp?, error: Throwable?) {
                    super.onResult(success, bean, error)
                    dismissLoading()
                }
                override fun onSuccess(bean: MyChannelResp?) {
                    super.onSuccess(bean)
                    // The snapshot is stored as a String, so later edits to the list cannot change
                    // it. onDestroy compares against this value.
                    bean?.result?.my_channel?.apply {
                        this@TabEditorActivity.normalTab = toString()
                        setupMyTabs(this)
                    }

                    bean?.result?.default_channel?.apply {
                        commendTabAdapter?.replaceData(this)
                    }
                }

                // On failure the cached response is used instead. If that cache is empty too, the
                // user's grid is never set up.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    val result = CacheManager.getMyChannelResp()?.result
                    result?.my_channel?.apply {
                        this@TabEditorActivity.normalTab = toString()
                        setupMyTabs(this)
                    }

                    result?.default_channel?.apply {
                        commendTabAdapter?.replaceData(this)
                    }
                }

            })
    }

    // Each call builds a new adapter and ItemTouchHelper. enableDragItem needs the helper already
    // attached to myTabRv.
    private fun setupMyTabs(datas: List<ChannelBean>) {
        myTabAdapter = ItemDragAdapter(datas)
        myTabRv.layoutManager = GridLayoutManager(this, 4)
        val callback = ItemDragAndSwipeCallback(myTabAdapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(myTabRv)
        myTabAdapter?.enableDragItem(itemTouchHelper)
        myTabAdapter?.setOnItemDragListener(dragListener)
        myTabRv.adapter = myTabAdapter

    }

    inner class ItemDragAdapter(data: List<ChannelBean>) :
        BaseItemDraggableAdapter<ChannelBean, BaseViewHolder>(R.layout.item_tab_editor, data) {


        /**
         * Called on every rebind, so the delete icon follows canEditor after each
         * notifyDataSetChanged.
         */
        override fun convert(helper: BaseViewHolder, item: ChannelBean) {
            helper.setText(R.id.tabTv, item.channel_name)
            val deleteIv = helper.getView<ImageView>(R.id.deleteIv)
            deleteIv.visibility = if (canEditor) View.VISIBLE else View.GONE
            deleteIv.setOnClickListener {
                // Keeps at least one channel in the list. A negative layoutPosition means the
                // holder is no longer laid out, so the click is ignored. The removed channel is
                // appended to the recommended grid.
                if (data.size > 1 && helper.layoutPosition >= 0) {
                    this@TabEditorActivity.commendTabAdapter?.addData(item)
                    remove(helper.layoutPosition)
                    // Blocks a second tap on this view. The next convert calls setOnClickListener,
                    // which makes the view clickable again.
                    deleteIv.isClickable = false
                    XsApp.getInstance().trackEventWithValue("书城-编辑频道-移除", item.channel_name)
                } else {
                    ToastUtils2.e("手下留情，已经是最后一个频道了~")
                }
            }
        }
    }

    inner class CommendTabAdapter :
        BaseQuickAdapter<ChannelBean, BaseViewHolder>(R.layout.item_tab_editor) {
        override fun convert(helper: BaseViewHolder, item: ChannelBean) {
            helper.setText(R.id.tabTv, item.channel_name)
            val tabTv = helper.getView<TextView>(R.id.tabTv)
            tabTv.setOnClickListener {
                if (helper.layoutPosition >= 0) {
                    // The tapped channel is appended to the end of the user's list and removed
                    // from the recommended grid.
                    this@TabEditorActivity.myTabAdapter?.addData(item)
                    remove(helper.layoutPosition)
                    tabTv.isClickable = false
                    XsApp.getInstance().trackEventWithValue("书城-编辑频道-添加", item.channel_name)
                }

            }
        }
    }
}
